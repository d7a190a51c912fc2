// Stand-in for Minecraft's Text/MutableText (intermediary class_2561): a literal string with a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2561 implements class_5348 {
    private final String text;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    protected class_2561(String text) {
        this.text = text;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2583 method_10866() {
        return style;
    }

    public class_2561 method_27692(class_124 formatting) {
        return method_10862(style.method_36139(formatting.color));
    }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_2561 method_27661() {
        class_2561 copy = new class_2561(text).method_10862(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /**
     * Gives the plain string here, while Minecraft's text toString prints its content, style and
     * siblings.
     */
    @Override
    public String toString() {
        return getString();
    }
}
