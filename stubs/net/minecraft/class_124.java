// Stand-in for Minecraft's Formatting (intermediary class_124): chat colours.
package net.minecraft;

public enum class_124 {
    field_1061(0xFF5555);

    final int color;

    class_124(int color) {
        this.color = color;
    }
}
