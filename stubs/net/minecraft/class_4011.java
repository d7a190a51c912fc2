// Stand-in for Minecraft's ResourceReload (intermediary class_4011): progress runs from 0 to 1 over one second.
package net.minecraft;

public class class_4011 {
    private final long start = class_156.method_658();

    public float method_18229() {
        return Math.min(1.0F, (class_156.method_658() - start) / 1000.0F);
    }

    public boolean method_18787() {
        return method_18229() >= 1.0F;
    }
}
