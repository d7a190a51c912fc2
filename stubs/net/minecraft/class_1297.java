// Stand-in for Minecraft's Entity (intermediary class_1297): id, UUID, type, world, position, age and fire ticks.
package net.minecraft;

import java.util.Locale;
import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;
    private final class_1299 type;
    private final class_1937 world;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public int field_6012;
    public int fireTicks;

    public class_1297(class_1299 type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299 method_5864() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_24203(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1937 method_73183() {
        return world;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(type.toString());
    }

    /**
     * Only fireTicks counts here, while Minecraft's Entity also returns false for fire-immune
     * entities and, on the client, reads the synced on-fire flag.
     */
    public boolean method_5809() {
        return fireTicks > 0;
    }

    public void method_5711(byte status) {
    }

    public String where() {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
    }
}
