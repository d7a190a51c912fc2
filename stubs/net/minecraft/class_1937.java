// Stand-in for Minecraft's World (intermediary class_1937): client side or not, entities by id.
package net.minecraft;

public abstract class class_1937 {
    public abstract boolean method_8608();

    public abstract class_1297 method_8469(int id);
}
