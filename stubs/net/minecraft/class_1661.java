// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots, then feet, legs, chest, head and offhand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] stacks = new class_1799[41];

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    /** Puts the stack into empty main slots, at most a full stack per slot; false when it did not fit. */
    public boolean method_7394(class_1799 stack) {
        int left = stack.method_7947();
        for (int i = 0; i < 36 && left > 0; i++) {
            if (stacks[i].method_7960()) {
                int n = Math.min(left, stack.method_7909().maxCount);
                stacks[i] = new class_1799(stack.method_7909(), n);
                left -= n;
            }
        }
        return left == 0;
    }
}
