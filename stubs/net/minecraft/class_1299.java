// Stand-in for Minecraft's EntityType (intermediary class_1299): a name only.
package net.minecraft;

public final class class_1299 {
    public static final class_1299 field_6112 = new class_1299("lightning_bolt");
    public static final class_1299 field_6097 = new class_1299("player");
    public static final class_1299 field_6110 = new class_1299("end_crystal");
    private final String id;

    private class_1299(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
