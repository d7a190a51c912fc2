// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of joml matrices whose top can be printed.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** Roll (rotation about Z) of the top matrix, in degrees. */
    public float roll() {
        Matrix4f m = stack.peek();
        return (float) Math.toDegrees(Math.atan2(m.m01(), m.m00()));
    }

    public String describe() {
        Matrix4f m = stack.peek();
        Vector3f t = m.getTranslation(new Vector3f());
        Vector3f s = m.getScale(new Vector3f());
        return String.format(Locale.ROOT, "translate %.3f %.3f %.3f scale %.3f %.3f %.3f", t.x, t.y, t.z, s.x, s.y, s.z);
    }
}
