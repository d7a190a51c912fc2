// Stand-in for Minecraft's InGameHud (intermediary class_329): pumpkin overlay, crosshair, hotbar and chat, drawn through the draw context.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_329 {
    private static final class_2960 PUMPKIN_BLUR = class_2960.method_60655("minecraft", "textures/misc/pumpkinblur.png");
    private final class_310 client;
    /** Chat lines the client got, newest last. */
    public final List<class_2561> chat = new ArrayList<>();

    public class_329(class_310 client) {
        this.client = client;
    }

    /**
     * The hidden-HUD option is ignored here, while Minecraft's InGameHud skips these layers when
     * the HUD is hidden.
     */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        class_746 player = client.field_1724;
        // Drawn in any camera perspective here, while Minecraft draws the pumpkin blur only in
        // first person.
        if (player != null && player.method_6118(class_1304.field_6169).method_31574(class_1802.field_17518)) {
            method_31977(context, PUMPKIN_BLUR, 1.0F);
        }
        method_1736(context, tickCounter);
        method_1759(context, tickCounter);
        method_55802(context, tickCounter);
    }

    private void method_31977(class_332 context, class_2960 texture, float opacity) {
        System.out.println(String.format(Locale.ROOT, "overlay %s opacity %.2f", texture, opacity));
        int w = context.method_51421(), h = context.method_51443();
        int alpha = Math.max(0, Math.min(255, (int) (opacity * 255.0F)));
        context.method_25293(class_10799.field_56883, texture, 0, 0, 0.0F, 0.0F, w, h, w, h, w, h, alpha << 24 | 0xFFFFFF);
    }

    private void method_1736(class_332 context, class_9779 tickCounter) {
        int x = context.method_51421() / 2 - 7, y = context.method_51443() / 2 - 7;
        context.method_25294(x, y, x + 15, y + 15, 0xFFFFFFFF);
    }

    private void method_1759(class_332 context, class_9779 tickCounter) {
        int x = context.method_51421() / 2 - 91, y = context.method_51443() - 22;
        context.method_25294(x, y, x + 182, y + 22, 0xFF000000);
        class_746 player = client.field_1724;
        for (int i = 0; player != null && i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) context.method_51427(stack, x + 3 + i * 20, y + 3);
        }
    }

    private void method_55802(class_332 context, class_9779 tickCounter) {
        int y = context.method_51443() - 40;
        for (int i = chat.size() - 1; i >= Math.max(0, chat.size() - 10); i--, y -= 9) {
            context.method_51439(client.field_1772, chat.get(i), 4, y, 0xFFFFFFFF, true);
        }
    }

    public void method_72738() {
    }
}
