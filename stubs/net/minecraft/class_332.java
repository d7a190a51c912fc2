// Stand-in for Minecraft's DrawContext (intermediary class_332): records every draw, in on-screen coordinates and cut to the scissor rect, as a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** A text as drawn: its string and its on-screen box. */
    public record Label(String text, float x, float y, float w, float h) {}

    private final int width, height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(32);
    public final List<String> draws = new ArrayList<>();
    public final List<Label> labels = new ArrayList<>();
    private float[] scissor;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() { return width; }
    public int method_51443() { return height; }
    public Matrix3x2fStack method_51448() { return matrices; }

    private Vector2f at(float x, float y) {
        return matrices.transformPosition(new Vector2f(x, y));
    }

    private static String n(float f) {
        return f == Math.round(f) ? Integer.toString(Math.round(f)) : String.format(Locale.ROOT, "%.2f", f);
    }

    private static String c(int argb) {
        return String.format("#%08X", argb);
    }

    /** Cuts the box a-b to the scissor rect; false when nothing of it is left. */
    private boolean clip(Vector2f a, Vector2f b) {
        if (scissor == null) return true;
        a.set(Math.max(a.x, scissor[0]), Math.max(a.y, scissor[1]));
        b.set(Math.min(b.x, scissor[2]), Math.min(b.y, scissor[3]));
        return a.x < b.x && a.y < b.y;
    }

    /** The on-screen box cut to the scissor rect, or null when it falls wholly outside. */
    private String rect(int x1, int y1, int x2, int y2) {
        Vector2f a = at(x1, y1), b = at(x2, y2);
        return clip(a, b) ? n(a.x) + "," + n(a.y) + " " + n(b.x) + "," + n(b.y) : null;
    }

    /** Until method_44380, draws keep only their part inside this rect (transformed like a draw). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = at(x1, y1), b = at(x2, y2);
        scissor = new float[]{a.x, a.y, b.x, b.y};
        draws.add("scissor " + n(a.x) + "," + n(a.y) + " " + n(b.x) + "," + n(b.y));
    }

    public void method_44380() {
        scissor = null;
        draws.add("scissor off");
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        String r = rect(x1, y1, x2, y2);
        if (r != null) draws.add("fill " + r + " " + c(color));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        String r = rect(x1, y1, x2, y2);
        if (r != null) draws.add("gradient " + r + " " + c(top) + " " + c(bottom));
    }

    public void method_25293(class_10799 pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
            int regionW, int regionH, int texW, int texH, int color) {
        String r = rect(x, y, x + w, y + h);
        if (r != null) draws.add("texture " + id + " " + r + " uv=" + n(u) + "," + n(v) + " region="
                + regionW + "x" + regionH + " size=" + texW + "x" + texH + " " + c(color));
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        Vector2f p = at(x, y);
        float sx = matrices.m00(), sy = matrices.m11();
        // Text is kept or dropped whole by whether its box meets the scissor rect, whereas
        // Minecraft's scissor cuts away the pixels of partly covered text.
        if (!clip(new Vector2f(p), new Vector2f(p.x + font.method_1727(s) * sx, p.y + 8 * sy))) return;
        class_2583 style = text.method_10866();
        String fontId = style.font == null ? "minecraft:default" : style.font.toString();
        draws.add("text " + n(p.x) + "," + n(p.y) + " \"" + s + "\" font=" + fontId + " " + c(color)
                + (style.color == null ? "" : String.format(" style=#%06X", style.color))
                + (shadow ? " shadow" : "") + (sx != 1 || sy != 1 ? " scale=" + n(sx) : ""));
        labels.add(new Label(s, p.x, p.y, font.method_1727(s) * sx, 8 * sy));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        Vector2f p = at(x, y);
        draws.add("item " + stack + " " + n(p.x) + "," + n(p.y) + (matrices.m00() != 1 ? " scale=" + n(matrices.m00()) : ""));
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        Vector2f p = at(x, y);
        draws.add("itemOverlay " + stack + " " + n(p.x) + "," + n(p.y));
    }

    public void method_71048() {
        draws.add("layer");
    }
}
