// Stand-in for Minecraft's ResourcePackProfile (intermediary class_3288): a pack's id and whether it is required.
package net.minecraft;

public class class_3288 {
    private final String id;
    private final boolean required;

    public class_3288(String id, boolean required) {
        this.id = id;
        this.required = required;
    }

    public String method_14463() { return id; }
    public boolean method_14464() { return required; }

    @Override
    public String toString() {
        return id;
    }
}
