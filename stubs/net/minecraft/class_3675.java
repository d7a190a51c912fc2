// Stand-in for Minecraft's InputUtil (intermediary class_3675): held keys, and GLFW key names read from GLFW's constants.
package net.minecraft;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

public final class class_3675 {
    private static final Set<Integer> HELD = new HashSet<>();
    private static final Map<String, Integer> KEYS = new TreeMap<>();

    public enum class_307 { field_1668, field_1671, field_1672 }

    public static boolean method_15987(class_1041 window, int key) {
        return HELD.contains(key);
    }

    public static void hold(int key, boolean down) {
        if (down) HELD.add(key); else HELD.remove(key);
    }

    /** The GLFW code of a key named as in GLFW_KEY_<name>, or null. */
    public static synchronized Integer code(String name) {
        if (KEYS.isEmpty()) {
            // Read the constants from the class file: initialising GLFW would load its native library.
            try (InputStream in = ClassLoader.getSystemResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public FieldVisitor visitField(int access, String field, String desc, String sig, Object value) {
                        if (field.startsWith("GLFW_KEY_") && value instanceof Integer i) KEYS.put(field.substring(9), i);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return KEYS.get(name.toUpperCase());
    }

    public static String name(int code) {
        code("A");
        for (Map.Entry<String, Integer> e : KEYS.entrySet()) {
            if (e.getValue() == code && !e.getKey().equals("LAST")) return e.getKey();
        }
        return "UNKNOWN";
    }
}
