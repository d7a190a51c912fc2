// Stand-in for Minecraft's ClientWorld (intermediary class_638): its entities; added entities and fireworks are printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    @Override
    public boolean method_8608() {
        return true;
    }

    @Override
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    public List<class_1297> method_18112() {
        return entities;
    }

    public void method_53875(class_1297 entity) {
        entities.add(entity);
        System.out.println("[world] added " + entity.method_5864() + " #" + entity.method_5628() + " at " + entity.where()
            + (entity instanceof class_1538 bolt && bolt.cosmetic ? " (cosmetic)" : ""));
    }

    /**
     * Prints the explosions instead of spawning firework particles as Minecraft does.
     */
    public void method_8547(double x, double y, double z, double vx, double vy, double vz, List<class_9283> explosions) {
        System.out.println(String.format(Locale.ROOT, "[world] firework at %.2f %.2f %.2f: ", x, y, z) + explosions);
    }
}
