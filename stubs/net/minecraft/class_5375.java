// Stand-in for Minecraft's PackScreen (intermediary class_5375): the resource-pack screen, listing available and enabled packs.
package net.minecraft;

import java.nio.file.Path;
import java.util.function.Consumer;

public class class_5375 extends class_437 {
    private final class_3283 packs;
    private final Consumer<class_3283> applier;

    public class_5375(class_3283 packs, Consumer<class_3283> applier, Path dir, class_2561 title) {
        super(title);
        this.packs = packs;
        this.applier = applier;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(field_22789 / 2 - 75, field_22790 - 28, 150, 20).method_46431());
    }

    @Override
    public void method_25419() {
        applier.accept(packs);
        super.method_25419();
    }

    /**
     * Lists each pack as a text line marked by whether it is enabled, where Minecraft's screen
     * shows two selectable lists.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51439(field_22793, field_22785, field_22789 / 2 - field_22793.method_27525(field_22785) / 2, 8, 0xFFFFFFFF, true);
        int y = 24;
        for (class_3288 p : packs.method_14441()) {
            boolean on = packs.method_29210().contains(p.method_14463());
            context.method_51439(field_22793, class_2561.method_43470((on ? "[x] " : "[ ] ") + p.method_14463()), 20, y, 0xFFFFFFFF, true);
            y += 12;
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
