// Stand-in for Minecraft's EntityRenderState (intermediary class_10017): the name label a renderer fills in.
package net.minecraft;

public class class_10017 {
    public class_2561 field_53337;
}
