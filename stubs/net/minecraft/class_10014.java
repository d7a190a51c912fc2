// Stand-in for Minecraft's EndCrystalEntityRenderState (intermediary class_10014): the crystal's age, which drives its spin.
package net.minecraft;

public class class_10014 extends class_10017 {
    public float field_53328;
}
