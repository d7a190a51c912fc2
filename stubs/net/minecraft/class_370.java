// Stand-in for Minecraft's SystemToast (intermediary class_370): show/add a title and body toast.
package net.minecraft;

public class class_370 {
    public static void method_27024(class_374 manager, class_9037 type, class_2561 title, class_2561 body) {
        manager.show(title, body);
    }

    public static void method_1990(class_374 manager, class_9037 type, class_2561 title, class_2561 body) {
        manager.show(title, body);
    }

    public static class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
