// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304): each slot's name and player inventory index.
package net.minecraft;

public enum class_1304 {
    field_6173("mainhand", 0), field_6171("offhand", 40), field_6166("feet", 36),
    field_6172("legs", 37), field_6174("chest", 38), field_6169("head", 39);

    final String id;
    final int inventoryIndex;

    class_1304(String id, int inventoryIndex) {
        this.id = id;
        this.inventoryIndex = inventoryIndex;
    }

    /**
     * Unknown names give null here, but Minecraft's EquipmentSlot.byName throws
     * IllegalArgumentException.
     */
    public static class_1304 byName(String id) {
        for (class_1304 slot : values()) if (slot.id.equals(id)) return slot;
        return null;
    }

    @Override
    public String toString() {
        return id;
    }
}
