// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): places a held item in first person and draws it.
package net.minecraft;

public class class_759 {
    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                            class_1799 item, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        matrices.method_22903();
        float side = hand == class_1268.field_5808 ? 1.0F : -1.0F;
        matrices.method_46416(side * 0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
        queue.draw(hand + " " + item, matrices);
        matrices.method_22909();
    }
}
