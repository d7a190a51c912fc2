// Stand-in for Minecraft's InGameOverlayRenderer (intermediary class_4603): the floating totem animation and the fire overlay.
package net.minecraft;

import java.util.Locale;

public class class_4603 {
    public class_1799 field_59972 = class_1799.field_8037;
    public int field_59973;

    public void method_70939(class_4587 matrices, float tickDelta, class_11659 queue) {
        if (field_59973 <= 0) {
            return;
        }
        float progress = (40 - field_59973 + tickDelta) / 40.0F;
        matrices.method_22903();
        // The item rises linearly with progress here; Minecraft's floating item follows an eased
        // curve.
        matrices.method_46416(0.0F, progress * 0.5F, -1.0F);
        matrices.method_22905(0.5F, 0.5F, 0.5F);
        queue.draw(String.format(Locale.ROOT, "floating %s progress %.2f", field_59972, progress), matrices);
        matrices.method_22909();
    }

    public static void method_23070(class_4587 matrices, class_11659 queue) {
        matrices.method_22903();
        matrices.method_46416(0.0F, -0.3F, 0.0F);
        float alpha = 0.9F;
        queue.draw(String.format(Locale.ROOT, "fire overlay alpha %.2f", alpha), matrices);
        matrices.method_22909();
    }
}
