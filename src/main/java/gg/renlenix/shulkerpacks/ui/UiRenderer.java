/*
 * Static drawing helpers for a mod's UI: rounded fills, outlines, shadow frames, gradient and
 * textured panels, fitted and wrapped text, toggles, bars and icons, plus easing and smoothing
 * maths. Each colour drawn passes through applyAlpha, so the shared uiScale field fades all output
 * together once it drops below 1. Rounded shapes take quadrants of a CornerTextures texture for
 * the four corners and fill the straight parts between them with rectangles or stretched texture
 * strips. Text is styled with the font picked by refreshTextStyle and cached per string, so
 * refreshTextStyle should run before text is measured or drawn after the size setting changes.
 */
package gg.renlenix.shulkerpacks.ui;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.ui.CornerTextures.CornerTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;

import org.joml.Matrix3x2fStack;

/**
 * Stateless apart from uiScale, lastTextSize, textStyle and labelCache, which every caller shares,
 * so the helpers assume one drawing thread.
 */
final class UiRenderer {
    /**
     * Colours are packed ARGB ints with alpha in the top byte, so 0x90 in SHADOW_DARK is its
     * opacity and 0x2A1640 its RGB.
     */
    static final int COLOR_NONE = 0x00000000;
    static final int SHADOW_DARK = 0x902A1640;
    static final int SHADOW_LIGHT = 0x98341C50;
    static final int OVERLAY_DARK = 0xD8432668;
    static final int BORDER_DARK = 0xB06A3FA8;
    static final int LINE_LIGHT = 0x609B5DE5;
    static final int PANEL_FILL = 0x24FFFFFF;
    static final int PURPLE_MID = 0xFF9B5DE5;
    static final int PURPLE_LIGHT = 0xFFB27DF0;
    static final int PURPLE_DEEP = 0xFF5A2E94;
    static final int COLOR_WHITE = 0xFFFFFFFF;
    static final int TEXT_GRAY = 0xFFD9C8F0;
    static final int TEXT_MUTED = 0xFFB7A0D6;
    static final int TEXT_GREEN = 0xFF8CF0B0;
    static final int PINK_SOFT = 0xFFFF8A92;
    static final int BLUE_SOFT = 0xFFC4D8FF;
    static final int ACCENT = 0xFF7B3FC4;
    static final int ACCENT_HOVER = 0xFF9B5DE5;
    static final int PURPLE_DARK = 0xFF4E2380;
    static final int TRACK_TOP = 0x983D1F5C;
    static final int TRACK_BOTTOM = 0xC0512A78;
    static final int HOVER_TOP = 0x9C3D1F5C;
    static final int HOVER_BOTTOM = 0xA02A1640;
    static final int SELECT_TOP = 0xE01A0D2A;

    /**
     * A global fade factor read by applyAlpha; values at or above about 1 leave colours untouched
     * and lower values scale only their alpha.
     */
    static float uiScale = 1.0f;

    /**
     * Scales only the alpha byte and keeps RGB. With uiScale 0.5, SHADOW_DARK's alpha 0x90 (144)
     * becomes 72 (0x48), giving 0x482A1640; a negative uiScale is clamped to alpha 0.
     */
    static int applyAlpha(int color) {
        if (uiScale >= 0.999f) {
            return color;
        }
        int a = (color >>> 24) & 0xFF;
        int newA = (int) (a * Math.max(0.0f, uiScale));
        return (newA << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Draws the four corner quadrants first, then a full-height centre column and two side strips
     * that run only between the corners, so no pixel is covered twice and translucent colours stay
     * even.
     */
    static void fillRoundRect(class_332 graphics, int x, int y, int width, int height, int color, int radius) {
        int modulate = applyAlpha(color);
        // Fully transparent colours and empty or negative sizes draw nothing.
        if ((modulate >>> 24) == 0 || width <= 0 || height <= 0) {
            return;
        }
        // The radius is capped at half the shorter side so opposite corners never overlap. For
        // example, width 10, height 6 and radius 4 gives cornerRadius 3.
        int cornerRadius = Math.min(radius, Math.min(width, height) / 2);
        // A radius of 0, or a width or height of 1 (1 / 2 is 0), falls back to one plain
        // rectangle.
        if (cornerRadius <= 0) {
            graphics.method_25294(x, y, x + width, y + height, modulate);
            return;
        }

        CornerTexture corner = CornerTextures.roundedCorner(cornerRadius, 0.0f);
        drawCornerTextures(graphics, corner, x, y, width, height, cornerRadius, modulate);
        graphics.method_25294(x + cornerRadius, y, x + width - cornerRadius, y + height, modulate);
        graphics.method_25294(x, y + cornerRadius, x + cornerRadius, y + height - cornerRadius, modulate);
        graphics.method_25294(x + width - cornerRadius, y + cornerRadius, x + width, y + height - cornerRadius, modulate);
    }

    static void fillRoundRect(class_332 graphics, int x, int y, int width, int height, int color) {
        fillRoundRect(graphics, x, y, width, height, color, 4);
    }

    /**
     * Splits the corner texture into four split-by-split quadrants and scales each onto a
     * radius-by-radius square, taking the top-left quadrant for the top-left corner, the top-right
     * one for the top-right corner and so on; the caller must pass the same radius it used to
     * inset its edges.
     */
    private static void drawCornerTextures(class_332 graphics, CornerTexture corner, int x, int y, int width, int height, int radius, int modulate) {
        int split = corner.width() / 2;
        graphics.method_25293(class_10799.field_56883, corner.texture(), x, y, 0.0f, 0.0f, radius, radius, split, split, corner.width(), corner.height(), modulate);
        graphics.method_25293(class_10799.field_56883, corner.texture(), x + width - radius, y, split, 0.0f, radius, radius, split, split, corner.width(), corner.height(), modulate);
        graphics.method_25293(class_10799.field_56883, corner.texture(), x, y + height - radius, 0.0f, split, radius, radius, split, split, corner.width(), corner.height(), modulate);
        graphics.method_25293(class_10799.field_56883, corner.texture(), x + width - radius, y + height - radius, split, split, radius, radius, split, split, corner.width(), corner.height(), modulate);
    }

    static void drawRoundRectOutline(class_332 graphics, int x, int y, int width, int height, int color) {
        drawRoundRectOutline(graphics, x, y, width, height, color, 4);
    }

    /**
     * Traces a 1-pixel border; width and height must exceed 1 because the top and bottom lines, or
     * the two sides, would otherwise land on the same pixels.
     */
    static void drawRoundRectOutline(class_332 graphics, int x, int y, int width, int height, int color, int radius) {
        int modulate = applyAlpha(color);
        if ((modulate >>> 24) == 0 || width <= 1 || height <= 1) {
            return;
        }
        int cornerRadius = Math.min(radius, Math.min(width, height) / 2);
        // With no rounding, the side lines are shortened by one pixel at each end so the four
        // corner pixels, already covered by the top and bottom lines, are not blended twice.
        if (cornerRadius <= 0) {
            graphics.method_25294(x, y, x + width, y + 1, modulate);
            graphics.method_25294(x, y + height - 1, x + width, y + height, modulate);
            graphics.method_25294(x, y + 1, x + 1, y + height - 1, modulate);
            graphics.method_25294(x + width - 1, y + 1, x + width, y + height - 1, modulate);
            return;
        }

        // Asks for the corner with 1.0f as the second argument instead of the fill's 0.0f; its
        // quadrants go at the corners and the 1-pixel lines join them.
        CornerTexture outline = CornerTextures.roundedCorner(cornerRadius, 1.0f);
        drawCornerTextures(graphics, outline, x, y, width, height, cornerRadius, modulate);
        graphics.method_25294(x + cornerRadius, y, x + width - cornerRadius, y + 1, modulate);
        graphics.method_25294(x + cornerRadius, y + height - 1, x + width - cornerRadius, y + height, modulate);
        graphics.method_25294(x, y + cornerRadius, x + 1, y + height - cornerRadius, modulate);
        graphics.method_25294(x + width - 1, y + cornerRadius, x + width, y + height - cornerRadius, modulate);
    }

    /**
     * Draws a ring that lies outside the given rectangle, reaching thickness pixels past each
     * side. For drawPanel's call with a 100 by 60 rectangle, radius 8 and thickness 8, the ring
     * covers 116 by 76 starting 8 pixels up and left, outerRadius is 16, and the straight edges
     * span 84 and 44 pixels.
     */
    static void drawRoundedFrame(class_332 graphics, int x, int y, int width, int height, int radius, int thickness, int color) {
        int modulate = applyAlpha(color);
        if ((modulate >>> 24) == 0) {
            return;
        }
        int cornerRadius = Math.min(radius, Math.min(width, height) / 2);
        CornerTexture ring = CornerTextures.shadowCorner(cornerRadius, thickness);
        int outerRadius = cornerRadius + thickness;
        // Half the ring texture's width. Column or row split - 1, the last one of the top-left
        // quadrant, is stretched one texel wide along each straight edge.
        int split = ring.width() / 2;

        int outerLeft = x - thickness;
        int outerTop = y - thickness;
        int outerWidth = width + 2 * thickness;
        int outerHeight = height + 2 * thickness;
        drawCornerTextures(graphics, ring, outerLeft, outerTop, outerWidth, outerHeight, outerRadius, modulate);

        int edgeWidth = outerWidth - 2 * outerRadius;
        int edgeHeight = outerHeight - 2 * outerRadius;
        // Skipped when the corners already meet, so a negative span never reaches the texture
        // call.
        if (edgeWidth > 0) {
            graphics.method_25293(class_10799.field_56883, ring.texture(), outerLeft + outerRadius, outerTop, split - 1, 0.0f, edgeWidth, outerRadius, 1, split, ring.width(), ring.height(), modulate);
            graphics.method_25293(class_10799.field_56883, ring.texture(), outerLeft + outerRadius, outerTop + outerHeight - outerRadius, split - 1, split, edgeWidth, outerRadius, 1, split, ring.width(), ring.height(), modulate);
        }
        if (edgeHeight > 0) {
            graphics.method_25293(class_10799.field_56883, ring.texture(), outerLeft, outerTop + outerRadius, 0.0f, split - 1, outerRadius, edgeHeight, split, 1, ring.width(), ring.height(), modulate);
            graphics.method_25293(class_10799.field_56883, ring.texture(), outerLeft + outerWidth - outerRadius, outerTop + outerRadius, split, split - 1, outerRadius, edgeHeight, split, 1, ring.width(), ring.height(), modulate);
        }
    }

    /**
     * Top corners and the strip between them are painted solid in the top colour and the bottom
     * ones in the bottom colour, so the rounded parts show no gradient. Unlike the other fills
     * there is no early return for a transparent colour or an empty size.
     */
    static void fillGradientRoundRect(class_332 graphics, int x, int y, int width, int height, int colorTop, int colorBottom, int radius) {
        int modulateTop = applyAlpha(colorTop);
        int modulateBottom = applyAlpha(colorBottom);
        int cornerRadius = Math.min(radius, Math.min(width, height) / 2);
        if (cornerRadius <= 0) {
            graphics.method_25296(x, y, x + width, y + height, modulateTop, modulateBottom);
            return;
        }

        CornerTexture corner = CornerTextures.roundedCorner(cornerRadius, 0.0f);
        int split = corner.width() / 2;
        graphics.method_25293(class_10799.field_56883, corner.texture(), x, y, 0.0f, 0.0f, cornerRadius, cornerRadius, split, split, corner.width(), corner.height(), modulateTop);
        graphics.method_25293(class_10799.field_56883, corner.texture(), x + width - cornerRadius, y, split, 0.0f, cornerRadius, cornerRadius, split, split, corner.width(), corner.height(), modulateTop);
        graphics.method_25293(class_10799.field_56883, corner.texture(), x, y + height - cornerRadius, 0.0f, split, cornerRadius, cornerRadius, split, split, corner.width(), corner.height(), modulateBottom);
        graphics.method_25293(class_10799.field_56883, corner.texture(), x + width - cornerRadius, y + height - cornerRadius, split, split, cornerRadius, cornerRadius, split, split, corner.width(), corner.height(), modulateBottom);

        // The middle gradient starts and ends at the colours the full-height gradient would have
        // at cornerRadius from each edge. With height 40 and radius 8, v is 0.2, so it runs from the
        // 20% blend to the 80% blend.
        float v = (float) cornerRadius / height;
        int blendTop = blendColor(modulateTop, modulateBottom, v);
        int blendBottom = blendColor(modulateTop, modulateBottom, 1.0f - v);
        graphics.method_25294(x + cornerRadius, y, x + width - cornerRadius, y + cornerRadius, modulateTop);
        graphics.method_25294(x + cornerRadius, y + height - cornerRadius, x + width - cornerRadius, y + height, modulateBottom);
        graphics.method_25296(x, y + cornerRadius, x + width, y + height - cornerRadius, blendTop, blendBottom);
    }

    /**
     * Layers from back to front: the soft frame spilling 8 pixels outside, the gradient body, a
     * faint 1-pixel highlight inset 8 pixels from each side on the second row, and the border last
     * so it sits over the body edge.
     */
    static void drawPanel(class_332 graphics, int x, int y, int width, int height) {
        drawRoundedFrame(graphics, x, y, width, height, 8, 8, 0x28000000);
        fillGradientRoundRect(graphics, x, y, width, height, 0x8C3D1F5C, 0x942A1640, 8);
        graphics.method_25294(x + 8, y + 1, x + width - 8, y + 2, applyAlpha(0x22FFFFFF));
        drawRoundRectOutline(graphics, x, y, width, height, BORDER_DARK, 8);
    }

    /**
     * A smaller-radius panel: a solid translucent fill with the same border colour on top.
     */
    static void drawPanelOutline(class_332 graphics, int x, int y, int width, int height) {
        fillRoundRect(graphics, x, y, width, height, SHADOW_DARK, 6);
        drawRoundRectOutline(graphics, x, y, width, height, BORDER_DARK, 6);
    }

    /**
     * Maps the whole texture onto the rectangle at texels-per-pixel scaleX and scaleY, so a
     * 64-texel-wide texture drawn 32 pixels wide gives scaleX 2. Rows inside the rounded corners
     * are drawn one by one with a shrinking inset and the rows between them in one call, which
     * cuts the corners off the texture instead of overlaying a corner mask.
     */
    static void drawTexturedRoundRect(class_332 graphics, class_2960 texture, int x, int y, int width, int height, int textureWidth, int textureHeight, int radius, int color) {
        int modulate = applyAlpha(color);
        int cornerRadius = Math.min(radius, Math.min(width, height) / 2);
        float scaleX = (float) textureWidth / width;
        float scaleY = (float) textureHeight / height;

        // Each corner row is inset by where a circle of cornerRadius crosses the middle of that pixel
        // row, and the same inset is mirrored to the bottom row. With radius 4, row 0 has px 3.5
        // and inset round(4 - sqrt(3.75)) = 2, and row 3 has px 0.5 and inset 0.
        for (int i = 0; i < cornerRadius; ++i) {
            double px = cornerRadius - i - 0.5;
            int inset = (int) Math.round(cornerRadius - Math.sqrt(Math.max(0.0, cornerRadius * cornerRadius - px * px)));
            drawTextureRow(graphics, texture, x, y, width, i, inset, scaleX, scaleY, textureWidth, textureHeight, modulate);
            drawTextureRow(graphics, texture, x, y, width, height - 1 - i, inset, scaleX, scaleY, textureWidth, textureHeight, modulate);
        }
        // The middle block starts cornerRadius texels down the texture so it meets the per-row
        // strips with no gap or repeat.
        int midRows = height - 2 * cornerRadius;
        graphics.method_25293(class_10799.field_56883, texture, x, y + cornerRadius, 0.0f, cornerRadius * scaleY, width, midRows, textureWidth, Math.round(midRows * scaleY), textureWidth, textureHeight, modulate);
    }

    /**
     * Draws one screen row of the texture with inset pixels cut from both ends, sampling the
     * matching texels; each region size has a floor of 1 texel so a narrow row or small scale
     * never asks for an empty region.
     */
    private static void drawTextureRow(class_332 graphics, class_2960 texture, int x, int y, int width, int row, int inset, float scaleX, float scaleY, int textureWidth, int textureHeight, int color) {
        graphics.method_25293(class_10799.field_56883, texture, x + inset, y + row, inset * scaleX, row * scaleY, width - 2 * inset, 1, Math.max(1, Math.round((width - 2 * inset) * scaleX)), Math.max(1, Math.round(scaleY)), textureWidth, textureHeight, color);
    }

    /**
     * A 1-pixel-high separator in LINE_LIGHT, faded like every other colour.
     */
    static void drawHorizontalLine(class_332 graphics, int x, int y, int length) {
        graphics.method_25294(x, y, x + length, y + 1, applyAlpha(LINE_LIGHT));
    }

    /**
     * Indexed by the clamped text-size setting: 0 small, 1 normal, 2 large, each naming a font in
     * the shulkerpacks namespace.
     */
    static final class_2583[] TEXT_STYLES = {makeFontStyle("ui_s"), makeFontStyle("ui"), makeFontStyle("ui_l")};

    static class_2583 makeFontStyle(String id) {
        return class_2583.field_24360.method_27704(new class_11719.class_11721(class_2960.method_60655("shulkerpacks", id)));
    }

    /**
     * Starts at -1, which no clamped setting equals, so the first refreshTextStyle call always
     * installs a style.
     */
    static int lastTextSize = -1;
    static class_2583 textStyle = TEXT_STYLES[1];

    /**
     * Clamps the setting to 0..2 before indexing, so out-of-range config values pick the nearest
     * style. The label cache is emptied on a change because its components carry the old style.
     */
    static void refreshTextStyle() {
        int sizeIndex = Math.max(0, Math.min(2, Config.INSTANCE.textSize));
        if (sizeIndex != lastTextSize) {
            lastTextSize = sizeIndex;
            textStyle = TEXT_STYLES[sizeIndex];
            labelCache.clear();
        }
    }

    /**
     * Maps raw strings to components styled with textStyle; it is emptied whole instead of
     * evicting entries.
     */
    private static final HashMap<String, class_2561> labelCache = new HashMap<>();
    static final int ROW_HEIGHT = 24;

    /**
     * Builds an unstyled component and bypasses the cache, so it ignores the text-size setting.
     */
    static class_2561 plainText(String string) {
        return class_2561.method_43470(string);
    }

    static class_2561 toComponent(String text) {
        class_2561 component = labelCache.get(text);
        if (component == null) {
            // The check runs before the insert, so the cache grows to at most 2049 entries before
            // the next miss clears it.
            if (labelCache.size() > 2048) {
                labelCache.clear();
            }
            component = class_2561.method_43470(text).method_10862(textStyle);
            labelCache.put(text, component);
        }
        return component;
    }

    /**
     * Null and empty strings measure 0 without creating a cache entry; others are measured in the
     * current text style.
     */
    static int measureWidth(class_327 font, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return font.method_27525(toComponent(text));
    }

    /**
     * Returns the leading part of the text that fits maxWidth, as a plain string; a negative width
     * is raised to 0. Callers append ".." themselves.
     */
    static String wrapFirstLine(class_327 font, String text, int maxWidth) {
        return font.method_1714(toComponent(text), Math.max(0, maxWidth)).getString();
    }

    /**
     * Skips text whose faded alpha is below 0x08, as well as null or empty text. The final draw
     * flag is set only for light colours, by isLightColor.
     */
    static void drawShadowText(class_332 graphics, class_327 font, String text, int x, int y, int color) {
        int modulate = applyAlpha(color);
        if ((modulate >>> 24) < 0x08 || text == null || text.isEmpty()) {
            return;
        }
        graphics.method_51439(font, toComponent(text), x, y, modulate, isLightColor(modulate));
    }

    /**
     * Uses 0.30, 0.59 and 0.11 weights and ignores alpha. TEXT_GRAY (217, 200, 240) scores about
     * 209.5 and counts as light; PURPLE_DEEP (90, 46, 148) scores about 70.4 and does not.
     */
    static boolean isLightColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        float luminance = 0.30f * r + 0.59f * g + 0.11f * b;
        return luminance > 150.0f;
    }

    /**
     * Same checks as drawShadowText, but the final draw flag is always true whatever the colour.
     */
    static void drawText(class_332 graphics, class_327 font, String text, int x, int y, int color) {
        int modulate = applyAlpha(color);
        if ((modulate >>> 24) < 0x08 || text == null || text.isEmpty()) {
            return;
        }
        graphics.method_51439(font, toComponent(text), x, y, modulate, true);
    }

    static int drawFittedText(class_332 graphics, class_327 font, String text, int x, int y, int maxWidth, int color) {
        return drawFittedText(graphics, font, text, x, y, maxWidth, color, false);
    }

    /**
     * Returns the width actually used, or 0 when nothing is drawn. Text that fits is drawn at full
     * size; otherwise it shrinks to maxWidth / width but never below 0.72, and anything still too
     * wide is cut and ended with "..". With maxWidth 90, width 100 gives scale 0.9 and no cut,
     * while width 200 gives 0.72, then 144 > 90, so the text is cut to about 125 unscaled pixels
     * minus the width of "..".
     */
    static int drawFittedText(class_332 graphics, class_327 font, String text, int x, int y, int maxWidth, int color, boolean solid) {
        if (text == null || text.isEmpty() || maxWidth <= 4) {
            return 0;
        }
        int width = measureWidth(font, text);
        if (width <= maxWidth) {
            if (solid) {
                drawText(graphics, font, text, x, y, color);
            } else {
                drawShadowText(graphics, font, text, x, y, color);
            }
            return width;
        }
        final float minScale = 0.72F;
        float scale = Math.max(minScale, (float) maxWidth / width);
        String drawn = text;
        if (width * scale > maxWidth) {
            // The budget is in unscaled units because the cut text is later drawn under the scale.
            int budget = (int) (maxWidth / scale) - measureWidth(font, "..");
            drawn = wrapFirstLine(font, text, budget).stripTrailing() + "..";
        }
        // The push must be matched by the pop below, or the scale and offset would leak into
        // everything drawn afterwards.
        Matrix3x2fStack matrices = graphics.method_51448();
        matrices.pushMatrix();
        // Moves the smaller text down by half the height it loses from an 8-unit line, keeping it
        // vertically centred; scale 0.9 gives 0.4.
        float dy = (1.0f - scale) * 4.0f;
        matrices.translate(x, y + dy);
        matrices.scale(scale, scale);
        if (solid) {
            drawText(graphics, font, drawn, 0, 0, color);
        } else {
            drawShadowText(graphics, font, drawn, 0, 0, color);
        }
        matrices.popMatrix();
        return (int) Math.ceil(measureWidth(font, drawn) * scale);
    }

    /**
     * Centres on the measured width with integer division, so odd widths sit half a pixel left;
     * null text measures 0 and then draws nothing.
     */
    static void drawCenteredText(class_332 graphics, class_327 font, String text, int centerX, int y, int color) {
        drawShadowText(graphics, font, text, centerX - measureWidth(font, text) / 2, y, color);
    }

    /**
     * Interpolates each of the four bytes, alpha included, with the factor clamped to 0..1 and the
     * result truncated. Blending 0x00000000 with 0xFF0000FF at 0.5 gives 127 for alpha and blue,
     * so 0x7F00007F.
     */
    static int blendColor(int colorA, int colorB, float factor) {
        float clamped = Math.max(0.0f, Math.min(1.0f, factor));
        int blended = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int channelA = colorA >>> shift & 0xFF;
            int channelB = colorB >>> shift & 0xFF;
            int channel = (int) (channelA + (channelB - channelA) * clamped) & 0xFF;
            blended |= channel << shift;
        }
        return blended;
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not, so
     * adjacent rectangles never both claim a point.
     */
    static boolean isInRect(double x, double y, int rectX, int rectY, int rectWidth, int rectHeight) {
        return x >= rectX && x < rectX + rectWidth && y >= rectY && y < rectY + rectHeight;
    }

    /**
     * Cuts the label to leave 4 pixels of padding each side, caps the radius at 6 and at half the
     * height, and uses hover (0..1) to blend the off state toward the lit border and white text.
     * The label sits (height - 8) / 2 + 1 down, so height 20 puts it 7 pixels below y.
     */
    static void drawToggle(class_332 graphics, class_327 font, int x, int y, int width, int height, String label, boolean enabled, float hover) {
        if (measureWidth(font, label) > width - 8) {
            label = wrapFirstLine(font, label, width - 8 - measureWidth(font, "..")).stripTrailing() + "..";
        }
        int radius = Math.min(height / 2, 6);
        if (enabled) {
            fillRoundRect(graphics, x, y, width, height, ACCENT, radius);
            drawRoundRectOutline(graphics, x, y, width, height, 0xFFE6D4FA, radius);
        } else {
            fillRoundRect(graphics, x, y, width, height, blendColor(TRACK_TOP, TRACK_BOTTOM, hover), radius);
            drawRoundRectOutline(graphics, x, y, width, height, blendColor(BORDER_DARK, 0xFFE6D4FA, hover), radius);
        }
        drawShadowText(graphics, font, label, x + (width - measureWidth(font, label)) / 2, y + (height - 8) / 2 + 1, enabled ? COLOR_WHITE : blendColor(TEXT_GRAY, COLOR_WHITE, hover));
    }

    /**
     * Titles sit on one line with the right title aligned to the right edge, and a 4-pixel track
     * 14 pixels below. progress is clamped through the filled pixel count, so values outside 0..1
     * stay on the track.
     */
    static void drawLabeledBar(class_332 graphics, class_327 font, int x, int y, int width, String titleLeft, String titleRight, float progress, boolean highlighted) {
        drawShadowText(graphics, font, titleLeft, x, y, COLOR_WHITE);
        drawShadowText(graphics, font, titleRight, x + width - measureWidth(font, titleRight), y, TEXT_GRAY);
        int barY = y + 14;
        fillRoundRect(graphics, x, barY, width, 4, SELECT_TOP, 2);
        int filled = Math.max(0, Math.min(width, (int) (width * progress)));
        if (filled > 0) {
            // The fill is at least 4 pixels wide so its radius-2 ends keep their shape even at
            // tiny progress.
            fillRoundRect(graphics, x, barY, Math.max(4, filled), 4, ACCENT, 2);
        }
        // An 8 by 10 knob centred on the fill's end, reaching 3 pixels above and below the track.
        fillRoundRect(graphics, x + filled - 4, barY - 3, 8, 10, highlighted ? COLOR_WHITE : 0xFFDADADF, 4);
    }

    /**
     * The fill colour moves from the dark track tone toward the accent as progress rises, both
     * ends lifted by hover. The knob, height - 4 across, travels from x + 2 to x + width - height
     * + 2, so at progress 1 its right edge is 2 pixels inside the bar.
     */
    static void drawProgressBar(class_332 graphics, int x, int y, int width, int height, float progress, float hover) {
        int radius = height / 2;
        int fillColor = blendColor(blendColor(SELECT_TOP, PURPLE_DARK, hover), blendColor(ACCENT, ACCENT_HOVER, hover), progress);
        fillRoundRect(graphics, x, y, width, height, fillColor, radius);
        drawRoundRectOutline(graphics, x, y, width, height, BORDER_DARK, radius);
        int knobSize = height - 4;
        float knobX = x + 2 + progress * (width - height);
        // The knob is placed with a float translation so it can sit between pixels; a darker copy
        // 1 pixel lower is drawn first as its shadow.
        Matrix3x2fStack matrices = graphics.method_51448();
        matrices.pushMatrix();
        matrices.translate(knobX, y + 2);
        fillRoundRect(graphics, 0, 1, knobSize, knobSize, 0x40000000, knobSize / 2);
        fillRoundRect(graphics, 0, 0, knobSize, knobSize, 0xFFF4F4F7, knobSize / 2);
        matrices.popMatrix();
    }

    /**
     * Returns an empty list for null or empty text; the width is raised to at least 10 and each
     * wrapped line loses trailing whitespace.
     */
    static List<String> wrapLines(class_327 font, String text, int maxWidth) {
        List<String> result = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        List<class_5348> wrapped = font.method_27527().method_27495(toComponent(text), Math.max(10, maxWidth), textStyle);
        for (class_5348 line : wrapped) {
            result.add(line.getString().stripTrailing());
        }
        return result;
    }

    /**
     * Scales the whole icon texture into a 10 by 10 square starting one pixel up and left of x, y.
     */
    static void drawIcon(class_332 graphics, String name, int x, int y, int color) {
        int modulate = applyAlpha(color);
        if ((modulate >>> 24) == 0) {
            return;
        }
        CornerTexture icon = CornerTextures.icon(name);
        graphics.method_25293(class_10799.field_56883, icon.texture(), x - 1, y - 1, 0.0f, 0.0f, 10, 10, icon.width(), icon.height(), icon.width(), icon.height(), modulate);
    }

    /**
     * Exponential smoothing that depends on elapsed time, not frame count: each call covers 1 -
     * exp(-speed * dt) of the gap. With speed 10 and dt 0.1 that is about 63%, dt 0 changes
     * nothing, and a positive speed never overshoots the target.
     */
    static float lerp(float current, float target, float speed, float dt) {
        return current + (target - current) * (1.0f - (float) Math.exp(-speed * dt));
    }

    static double lerpDouble(double current, double target, float speed, float dt) {
        return current + (target - current) * (1.0 - Math.exp(-speed * dt));
    }

    /**
     * Returns 0 at t = 0 and 1 at t = 1, rising past 1 (peaking near 1.1) in between before
     * settling back.
     */
    static float easeOutBack(float t) {
        float clamped = clamp01(t);
        float c1 = 1.70158f;
        float c3 = c1 + 1.0f;
        float x = clamped - 1.0f;
        return 1.0f + c3 * x * x * x + c1 * x * x;
    }

    /**
     * 1 - (1 - t)^3, so t 0.5 gives 0.875.
     */
    static float easeOutCubic(float t) {
        float inverse = 1.0f - clamp01(t);
        return 1.0f - inverse * inverse * inverse;
    }

    /**
     * Rises from peak at t = 0 to 1.02 at t = 0.62 with a cubic ease, then eases back down to
     * exactly 1.0 at t = 1. With peak 0.8, t 0.31 gives 0.8 + 0.22 * 0.875, about 0.9925.
     */
    static float easeBounce(float t, float peak) {
        float clamped = clamp01(t);
        if (clamped < 0.62f) {
            return peak + (1.02f - peak) * easeOutCubic(clamped / 0.62f);
        }
        float u = (clamped - 0.62f) / 0.38f;
        return 1.02f - 0.02f * (u * u * (3.0f - 2.0f * u));
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    static float clamp01(float value) {
        return value < 0.0f ? 0.0f : (value > 1.0f ? 1.0f : value);
    }
}
