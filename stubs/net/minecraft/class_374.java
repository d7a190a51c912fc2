// Stand-in for Minecraft's ToastManager (intermediary class_374): prints each toast as it comes.
package net.minecraft;

public class class_374 {
    void show(class_2561 title, class_2561 body) {
        System.out.println("[toast] " + title.getString() + (body == null ? "" : ": " + body.getString()));
    }
}
