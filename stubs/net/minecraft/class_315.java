// Stand-in for Minecraft's GameOptions (intermediary class_315): hidden HUD flag and the applied resource packs.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_315 {
    public boolean field_1842;
    public List<String> field_1887 = new ArrayList<>();

    public void method_49598(class_3283 packs) {
        List<String> ids = new ArrayList<>();
        for (class_3288 p : packs.method_14444()) if (!p.method_14464()) ids.add(p.method_14463());
        field_1887 = ids;
        System.out.println("[options] resource packs applied: " + ids);
    }
}
