// Stand-in for Minecraft's TextureManager (intermediary class_1060): registered textures by id, printed as they come.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new HashMap<>();

    public class_1043 method_4619(class_2960 id) {
        return textures.get(id);
    }

    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
        class_1011 img = texture.method_4525();
        System.out.println("[texture] " + id + " " + img.method_4307() + "x" + img.method_4323() + " (" + texture.name.get() + ")");
    }
}
