// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a widget's rect, label and click test.
package net.minecraft;

public abstract class class_339 {
    protected int x, y, width, height;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }

    /**
     * Draws a flat grey fill and a centred label, where Minecraft's buttons draw textured sprites.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF6F6F6F);
        class_327 font = class_310.method_1551().field_1772;
        context.method_51439(font, message, x + (width - font.method_27525(message)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        double cx = click.comp_4798(), cy = click.comp_4799();
        if (cx < x || cy < y || cx >= x + width || cy >= y + height) return false;
        method_25348(click, doubled);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubled) {
    }
}
