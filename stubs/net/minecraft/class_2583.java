// Stand-in for Minecraft's Style (intermediary class_2583): a text colour and font.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null);
    final Integer color;
    final class_11719 font;

    private class_2583(Integer color, class_11719 font) {
        this.color = color;
        this.font = font;
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, font);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, font);
    }

    /**
     * Gives a plain Integer here, where Minecraft's Style gives a TextColor.
     */
    public Integer method_10973() {
        return color;
    }
}
