// Stand-in for Minecraft's GameRenderer (intermediary class_757): the hurt tilt, the held-item and overlay renderers.
package net.minecraft;

import org.joml.Quaternionf;

public class class_757 {
    public final class_759 field_4012 = new class_759();
    public final class_4603 overlayRenderer = new class_4603();

    public void method_3189(class_1799 stack) {
        overlayRenderer.field_59972 = stack;
        overlayRenderer.field_59973 = 40;
    }

    public void method_3198(class_4587 matrices, float tickDelta) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && player.field_6235 > 0) {
            // Linear here; Minecraft shapes the tilt with a sine and the hit's direction.
            float tilt = (player.field_6235 - tickDelta) / 10.0F * 14.0F;
            matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(-tilt)));
        }
    }
}
