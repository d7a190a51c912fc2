// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043): a texture made from a class_1011.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 {
    final Supplier<String> name;
    private final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    public class_1011 method_4525() {
        return image;
    }
}
