// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed-width font, 6 px a char, 9 px a line.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;
    private final class_5225 handler = new class_5225();

    public int method_1727(String text) {
        return text.length() * class_5225.CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public class_5348 method_1714(class_5348 text, int maxWidth) {
        String s = text.getString();
        return class_5348.method_29430(s.substring(0, Math.min(s.length(), Math.max(0, maxWidth) / class_5225.CHAR_WIDTH)));
    }

    public class_5225 method_27527() {
        return handler;
    }
}
