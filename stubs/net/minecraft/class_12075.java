// Stand-in for Minecraft's CameraRenderState (intermediary class_12075): only passed along.
package net.minecraft;

public class class_12075 {
}
