// Stand-in for Minecraft's Screen (intermediary class_437): size, client, buttons and the 1.21.9 input methods.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public final List<class_339> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T button) {
        buttons.add(button);
        return button;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 b : new ArrayList<>(buttons)) b.method_25394(context, mouseX, mouseY, delta);
    }

    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
    }

    /** Blurs what is behind the screen; recorded as a draw. */
    protected void method_57734(class_332 context) {
        context.draws.add("blur");
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25422() {
        return true;
    }

    /**
     * Unlike Minecraft, the widget that takes the click is not given focus.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 b : new ArrayList<>(buttons)) if (b.method_25402(click, doubled)) return true;
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /**
     * Only Escape is handled here; Minecraft's screen also moves focus with Tab and the arrow
     * keys.
     */
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25400(class_11905 input) {
        return false;
    }
}
