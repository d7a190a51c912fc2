// Stand-in for Minecraft's Items (intermediary class_1802): the items the stand-in game hands out, found by name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1802 {
    private static final Map<String, class_1792> BY_NAME = new HashMap<>();
    public static final class_1792 field_8162 = add("air", 0, 64);
    /**
     * Minecraft's own id for this item is totem_of_undying.
     */
    public static final class_1792 field_8288 = add("totem", 0, 1);
    public static final class_1792 field_8255 = add("shield", 336, 1);
    public static final class_1792 field_8802 = add("sword", 1561, 1);
    public static final class_1792 field_8805 = add("diamond_helmet", 363, 1);
    public static final class_1792 field_8058 = add("diamond_chestplate", 528, 1);
    public static final class_1792 field_8348 = add("diamond_leggings", 495, 1);
    public static final class_1792 field_8285 = add("diamond_boots", 429, 1);
    public static final class_1792 field_17518 = add("carved_pumpkin", 0, 64);

    private static class_1792 add(String id, int maxDamage, int maxCount) {
        class_1792 item = new class_1792(id, maxDamage, maxCount);
        BY_NAME.put(id, item);
        return item;
    }

    /**
     * Minecraft's Items has no such lookup; items are looked up by id through the item registry.
     */
    public static class_1792 byName(String id) {
        return BY_NAME.get(id);
    }
}
