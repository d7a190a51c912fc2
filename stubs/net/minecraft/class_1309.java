// Stand-in for Minecraft's LivingEntity (intermediary class_1309): status bytes (2 hurt, 3 death), hurt time, swing duration.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public int field_6235;

    protected class_1309(class_1299 type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5711(byte status) {
        System.out.println("[entity] " + method_5477().getString() + " status " + status);
        if (status == 2) {
            field_6235 = 10;
        } else if (status == 3) {
            System.out.println("[entity] " + method_5477().getString() + " died at " + where());
        }
    }

    /**
     * Fixed at 6 ticks here, while Minecraft adjusts it for Haste and Mining Fatigue.
     */
    public int method_6028() {
        return 6;
    }

    public abstract class_1799 method_6118(class_1304 slot);
}
