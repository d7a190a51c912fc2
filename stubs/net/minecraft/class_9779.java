// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): only passed along to the HUD.
package net.minecraft;

public interface class_9779 {
}
