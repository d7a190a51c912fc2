/*
 * Draws up to four optional HUD elements from renderHud: a totem count beside the hotbar, equipped
 * armor icons, a blinking low-durability warning and a per-player pops list from SafeModeCleanup.
 * Each element needs both its Config flag and its VisualTweaks switch. The box methods turn Config
 * scale and offset into an on-screen rectangle, and renderHud translates and scales the matrix
 * stack to that box, so drawing happens in the unscaled coordinates that getCountTextSize
 * measures.
 */
package gg.renlenix.shulkerpacks;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class TotemHud {

    /**
     * Shared stack drawn as the icon in the default style.
     */
    static final class_1799 TOTEM_ITEM = new class_1799(class_1802.field_8288);

    /** Size [w,h] of the totem-count label in the style's own coordinate space. */
    static int[] getCountTextSize(final int count) {
        // Counts below 1 are measured as "1". Style 0 reserves 19 px for the 16 px icon and a gap
        // before the text; other styles measure the text at 1.5x, rounded up, plus 2 px. For a
        // text width of 11, style 0 gives [30, 16] and the big style ceil(16.5) + 2, giving [19,
        // 14].
        final class_327 tr = class_310.method_1551().field_1772;
        final String number = Integer.toString(Math.max(1, count));
        if (Config.INSTANCE.totemHudStyle == 0) {
            return new int[]{19 + tr.method_1727(number), 16};
        }
        return new int[]{(int) Math.ceil(tr.method_1727(number) * 1.5f) + 2, 14};
    }

    /** [x, y, w, h] of the totem HUD on screen. */
    public static int[] computeTotemHudBox(final int screenWidth, final int screenHeight, final int count) {
        final Config config = Config.INSTANCE;
        final int[] base = getCountTextSize(count);
        final int w = Math.round(base[0] * config.totemHudScale);
        final int h = Math.round(base[1] * config.totemHudScale);
        // Before the user offset, the box's right edge sits 128 px (91 + 29 + 8) left of screen
        // centre; width 480, w 30 and no offset give x = 240 - 128 - 30 = 82. The y value leaves 4
        // px below the box.
        int x = screenWidth / 2 - 91 - 29 - 8 - w + Math.round(config.totemHudX);
        int y = screenHeight - 3 - h - 1 + Math.round(config.totemHudY);
        // Keeps the box on screen; if the box is wider than the screen, the max wins and x becomes
        // 0.
        x = Math.max(0, Math.min(screenWidth - w, x));
        y = Math.max(0, Math.min(screenHeight - h, y));
        return new int[]{x, y, w, h};
    }

    /** [x, y, w, h] of the pops list on screen. */
    public static int[] computePopsBox(final int screenWidth, final int screenHeight, final int pops) {
        final Config config = Config.INSTANCE;
        final int w = Math.round(110 * config.popsScale);
        // One 12 px row per entry, at least one row, so 3 entries at scale 1 give a height of 36;
        // this matches the 12 px row step in renderHud.
        final int h = Math.round(Math.max(1, pops) * 12 * config.popsScale);
        int x = 4 + Math.round(config.popsX);
        int y = 4 + Math.round(config.popsY);
        x = Math.max(0, Math.min(screenWidth - w, x));
        y = Math.max(0, Math.min(screenHeight - h, y));
        return new int[]{x, y, w, h};
    }

    static final class_1304[] ARMOR_SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    public static void renderHud(final class_332 context) {
        final class_310 client = class_310.method_1551();
        final class_1657 player = client.field_1724;
        final Config config = Config.INSTANCE;
        if (player == null || client.field_1690.field_1842) return;
        final int screenWidth = context.method_51421();
        final int screenHeight = context.method_51443();
        final class_327 tr = client.field_1772;

        // -- Totem HUD --
        if (config.totemHud && VisualTweaks.isEnabled("totemhud")) {
            int totems = 0;
            // Sums stack sizes over every inventory slot, so two single totems in different slots
            // count as 2.
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                final class_1799 stack = player.method_31548().method_5438(i);
                if (stack.method_31574(class_1802.field_8288)) totems += stack.method_7947();
            }
            if (totems > 0) {
                final int[] box = computeTotemHudBox(screenWidth, screenHeight, totems);
                final float scale = config.totemHudScale;
                final Matrix3x2fStack matrices = context.method_51448();
                matrices.pushMatrix();
                matrices.translate(box[0], box[1]);
                matrices.scale(scale, scale);

                final String number = Integer.toString(totems);
                // Three colour bands: 1 or fewer, 2 to 3, and 4 or more.
                final int color = totems <= 1 ? 0xFFFF5555 : totems <= 3 ? 0xFFFFD86B : 0xFFFFFFFF;
                if (config.totemHudStyle == 0) {
                    // Default: actual totem item icon + text to its right.
                    context.method_51427(TOTEM_ITEM, 0, 0);
                    context.method_51439(tr, class_2561.method_43470(number), 19, 5, color, true);
                } else {
                    // Big
                    matrices.pushMatrix();
                    // A nested 1.5x scale on top of the user scale; text at (1, 1) fits inside the
                    // 2 px padding of the measured size.
                    matrices.scale(1.5f, 1.5f);
                    context.method_51439(tr, class_2561.method_43470(number), 1, 1, color, true);
                    matrices.popMatrix();
                }
                matrices.popMatrix();
            }
        }

        // -- Armor HUD --
        if (config.armorHud && VisualTweaks.isEnabled("armorhud")) {
            // Icons start 8 px right of the hotbar's right edge and step 17 px per drawn item;
            // empty slots are skipped, so no gaps appear.
            int x = screenWidth / 2 + 91 + 8;
            final int y = screenHeight - 20;
            for (class_1304 slot : ARMOR_SLOTS) {
                class_1799 stack = player.method_6118(slot);
                if (stack.method_7960()) continue;
                context.method_51427(stack, x, y);
                context.method_51431(tr, stack, x, y);
                x += 17;
            }
        }

        // -- Durability warning --
        if (config.durabilityWarn && VisualTweaks.isEnabled("durability")) {
            boolean low = false;
            for (class_1304 s : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6173}) {
                final class_1799 stack = player.method_6118(s);
                if (!stack.method_7960() && stack.method_7963()) {
                    // The remaining fraction is 1 - damage / max damage: damage 450 of 500 leaves
                    // 0.1, which triggers at a threshold of 0.1. Only damageable stacks are
                    // tested, and the first low one ends the loop.
                    if (1.0f - (stack.method_7919() / (float) stack.method_7936()) <= config.durabilityPct) {
                        low = true;
                        break;
                    }
                }
            }
            // Shown during even 500 ms intervals and hidden during odd ones, a one-second blink
            // cycle.
            if (low && (System.currentTimeMillis() / 500) % 2 == 0) {
                final String text = "Low durability!";
                context.method_51439(tr, class_2561.method_43470(text), (screenWidth - tr.method_1727(text)) / 2, screenHeight - 62, 0xFFFF5555, true);
            }
        }

        // -- Pops list --
        if (config.popCounter && VisualTweaks.isEnabled("pops") && !SafeModeCleanup.pops().isEmpty()) {
            final int[] box = computePopsBox(screenWidth, screenHeight, SafeModeCleanup.pops().size());
            final Matrix3x2fStack matrices = context.method_51448();
            matrices.pushMatrix();
            matrices.translate(box[0], box[1]);
            matrices.scale(config.popsScale, config.popsScale);
            // One 12 px row per player: the name, then the count in its colour at the right edge.
            int y = 2;
            for (SafeModeCleanup.Pops pops : SafeModeCleanup.pops()) {
                final String count = Integer.toString(pops.count());
                context.method_51439(tr, class_2561.method_43470(pops.name()), 2, y, 0xFFFFFFFF, true);
                // The count is right-aligned to end at x 108 inside the 110 px wide box, and the
                // alpha byte is forced opaque over popColor's result.
                context.method_51439(tr, class_2561.method_43470(count), 108 - tr.method_1727(count), y, 0xFF000000 | SafeModeCleanup.popColor(pops.count()), true);
                y += 12;
            }
            matrices.popMatrix();
        }
    }
}
