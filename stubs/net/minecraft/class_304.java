// Stand-in for Minecraft's KeyBinding (intermediary class_304): a bound key and a press counter.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_304 {
    public static final List<class_304> ALL = new ArrayList<>();
    private final String id;
    private final class_11900 category;
    private int key;
    private int presses;

    /**
     * The input type is ignored and the key kept as a bare code, while Minecraft's KeyBinding
     * turns type and code into its bound key.
     */
    public class_304(String id, class_3675.class_307 type, int key, class_11900 category) {
        this.id = id;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public String method_1431() { return id; }
    public int boundKey() { return key; }

    public void bind(int key) {
        this.key = key;
        System.out.println("[key] " + id + " = " + method_16007().getString());
    }

    public void press() {
        presses++;
    }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public String method_1428() {
        return "key.keyboard." + class_3675.name(key).toLowerCase(Locale.ROOT).replace('_', '.');
    }

    public class_2561 method_16007() {
        if (key == -1) return class_2561.method_43470("Not bound");
        StringBuilder sb = new StringBuilder();
        for (String w : class_3675.name(key).split("_")) {
            sb.append(sb.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase(Locale.ROOT));
        }
        return class_2561.method_43470(sb.toString());
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
