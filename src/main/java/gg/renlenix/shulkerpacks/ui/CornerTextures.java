package gg.renlenix.shulkerpacks.ui;

import gg.renlenix.shulkerpacks.ShulkerPacksClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** White corner, shadow and icon textures for UiRenderer, tinted by the colour they are drawn with. */
final class CornerTextures {

    /** A registered texture and its size in texels. */
    record CornerTexture(class_2960 texture, int width, int height) {}

    /** Keyed by id path, so each set of arguments makes and registers its texture once. */
    private static final Map<String, CornerTexture> TEXTURES = new HashMap<>();

    /**
     * A whole circle 2 × radius texels square, whose quadrants are the four corners: filled when
     * outline is 0, otherwise a ring outline texels wide. Edges are anti-aliased.
     */
    static CornerTexture roundedCorner(final int radius, final float outline) {
        return TEXTURES.computeIfAbsent("ui/corner_" + radius + "_" + outline, path -> {
            final class_1011 image = new class_1011(2 * radius, 2 * radius, false);
            paint(image, radius, d -> outline <= 0.0f ? coverage(radius - d)
                    : Math.min(coverage(radius - d), coverage(d - (radius - outline))));
            return register(path, image);
        });
    }

    /**
     * A ring 2 × (radius + thickness) texels square: clear inside radius, opaque at that edge and
     * fading linearly to clear at its outer edge. Its last texel row and column in each quadrant
     * are what drawRoundedFrame stretches along the straight edges.
     */
    static CornerTexture shadowCorner(final int radius, final int thickness) {
        final int half = radius + thickness;
        return TEXTURES.computeIfAbsent("ui/shadow_" + radius + "_" + thickness, path -> {
            final class_1011 image = new class_1011(2 * half, 2 * half, false);
            paint(image, half, d -> Math.min(coverage(d - radius),
                    Math.max(0.0, Math.min(1.0, (half + 0.5 - d) / thickness))));
            return register(path, image);
        });
    }

    /** The icon from assets/shulkerpacks/textures/gui/icons/<name>.png; blank when it is missing. */
    static CornerTexture icon(final String name) {
        return TEXTURES.computeIfAbsent("ui/icon/" + name, path -> {
            class_1011 image = null;
            try (InputStream in = CornerTextures.class.getResourceAsStream("/assets/shulkerpacks/textures/gui/icons/" + name + ".png")) {
                if (in != null) image = class_1011.method_4309(in);
            } catch (IOException e) {
                ShulkerPacksClient.LOG.warn("Could not read icon {}", name, e);
            }
            if (image == null) {
                image = new class_1011(16, 16, false);
                paint(image, 8, d -> 0.0);
            }
            return register(path, image);
        });
    }

    /** How much of a texel lies on the inner side of an edge its centre is inside by that many texels. */
    private static double coverage(final double inside) {
        return Math.max(0.0, Math.min(1.0, inside + 0.5));
    }

    /** White texels, each with the alpha that alpha gives for its centre's distance from the middle. */
    private static void paint(final class_1011 image, final int half, final DoubleUnaryOperator alpha) {
        for (int y = 0; y < 2 * half; y++) {
            for (int x = 0; x < 2 * half; x++) {
                final double a = alpha.applyAsDouble(Math.hypot(x + 0.5 - half, y + 0.5 - half));
                image.method_61941(x, y, (int) Math.round(a * 255.0) << 24 | 0xFFFFFF);
            }
        }
    }

    private static CornerTexture register(final String path, final class_1011 image) {
        final class_2960 id = class_2960.method_60655("shulkerpacks", path);
        class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> "shulkerpacks " + path, image));
        return new CornerTexture(id, image.method_4307(), image.method_4323());
    }
}
