// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a name, an inventory holding the worn items, chat messages.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return inventory.method_5438(slot.inventoryIndex);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        inventory.method_5447(slot.inventoryIndex, stack);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /**
     * The overlay flag is ignored here, so every message lands in chat, while Minecraft shows
     * overlay messages above the hotbar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[chat] " + message.getString());
        class_310.method_1551().field_1705.chat.add(message);
    }
}
