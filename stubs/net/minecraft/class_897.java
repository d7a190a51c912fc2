// Stand-in for Minecraft's EntityRenderer (intermediary class_897): fills the render state's name label (players only).
package net.minecraft;

public class class_897 {
    public void method_62354(class_1297 entity, class_10017 state, float tickDelta) {
        state.field_53337 = entity instanceof class_1657 ? entity.method_5477() : null;
    }
}
