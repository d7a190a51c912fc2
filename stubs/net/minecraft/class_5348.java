// Stand-in for Minecraft's StringVisitable (intermediary class_5348): a piece of text with its plain string.
package net.minecraft;

public interface class_5348 {
    String getString();

    static class_5348 method_29430(String text) {
        return () -> text;
    }
}
