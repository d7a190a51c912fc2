// Stand-in for Minecraft's ParticleManager (intermediary class_702): prints each particle emitter it is asked for.
package net.minecraft;

public class class_702 {
    public void method_3051(class_1297 entity, class_2394 parameters, int count) {
        System.out.println("particles " + parameters + " x " + count + " (emitter on "
            + entity.method_5477().getString() + " at " + entity.where() + ")");
    }
}
