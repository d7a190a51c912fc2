// Stand-in for Minecraft's Item (intermediary class_1792): a name, a max damage and a max stack size.
package net.minecraft;

public class class_1792 {
    final String id;
    final int maxDamage;
    final int maxCount;

    public class_1792(String id, int maxDamage, int maxCount) {
        this.id = id;
        this.maxDamage = maxDamage;
        this.maxCount = maxCount;
    }

    @Override
    public String toString() {
        return id;
    }
}
