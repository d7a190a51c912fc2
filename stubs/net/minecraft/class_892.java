// Stand-in for Minecraft's EndCrystalEntityRenderer (intermediary class_892): spins the crystal by its age and draws it.
package net.minecraft;

import java.util.Locale;

import org.joml.Quaternionf;

public class class_892 extends class_897 {
    public void method_3908(class_10014 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        matrices.method_22903();
        float spin = state.field_53328 * 3.0F % 360.0F;
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(spin)));
        queue.draw(String.format(Locale.ROOT, "end crystal age %.1f spin %.1f", state.field_53328, spin), matrices);
        matrices.method_22909();
    }
}
