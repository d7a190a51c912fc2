// Stand-in for Minecraft's SplashOverlay (intermediary class_425): the resource reload screen; fades out and clears itself once done.
package net.minecraft;

public class class_425 extends class_4071 {
    private static final class_2960 LOGO = class_2960.method_60655("minecraft", "textures/gui/title/mojangstudios.png");
    private final class_310 field_18217;
    private final class_4011 field_17767;
    private final boolean field_18219;
    private float field_17770;
    private long field_17771 = -1L;
    private long field_18220 = -1L;

    public class_425(class_310 client, class_4011 reload, boolean reloading) {
        this.field_18217 = client;
        this.field_17767 = reload;
        this.field_18219 = reloading;
    }

    @Override
    public void method_74217() {
        if (field_17771 == -1L && field_17767.method_18787()) {
            field_17771 = class_156.method_658();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        long now = class_156.method_658();
        if (field_18220 == -1L) field_18220 = now;
        float fadeOut = field_17771 > -1L ? (now - field_17771) / 1000.0F : -1.0F;
        float alpha = fadeOut >= 1.0F ? Math.max(0.0F, 2.0F - fadeOut) : 1.0F;
        int a = (int) (alpha * 255.0F) << 24;
        int w = context.method_51421(), h = context.method_51443();
        context.method_25294(0, 0, w, h, a | 0xEF323D);
        context.method_25293(class_10799.field_56883, LOGO, w / 2 - 60, h / 2 - 30, 0.0F, 0.0F, 120, 60, 120, 60, 120, 60, a | 0xFFFFFF);
        // The bar moves a fifth of the way toward the reload's progress each frame here;
        // Minecraft's moves a twentieth.
        field_17770 += (field_17767.method_18229() - field_17770) * 0.2F;
        int barX = w / 2 - 80, barY = h / 2 + 40;
        context.method_25294(barX, barY, barX + (int) (160 * field_17770), barY + 4, a | 0xFFFFFF);
        if (fadeOut >= 2.0F) {
            field_18217.method_18502(null);
        }
    }
}
