// Stand-in for Minecraft's OrderedRenderCommandQueue (intermediary class_11659): prints each draw with the matrix stack's transform.
package net.minecraft;

public class class_11659 {
    public void draw(String what, class_4587 matrices) {
        System.out.println("  draw " + what + ": " + matrices.describe());
    }
}
