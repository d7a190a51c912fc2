// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton with its screen, options, packs and task queue.
package net.minecraft;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_329 field_1705;
    public final class_757 field_1773 = new class_757();
    public final class_702 field_1713 = new class_702();
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    private final class_1041 window = new class_1041();
    private final class_374 toasts = new class_374();
    private final class_1060 textures = new class_1060();
    private final class_3283 packs;
    private class_4071 overlay;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    public class_310() {
        instance = this;
        field_1705 = new class_329(this);
        packs = new class_3283(method_1479());
        packs.method_14445();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public Path method_1479() {
        return Path.of(System.getProperty("standin.gameDir", "run"), "resourcepacks");
    }

    public class_3283 method_1520() { return packs; }
    public class_374 method_1566() { return toasts; }
    public class_1060 method_1531() { return textures; }
    public class_1041 method_22683() { return window; }
    public class_4071 method_18506() { return overlay; }
    public void method_18502(class_4071 overlay) { this.overlay = overlay; }
    /**
     * Always true here, while Minecraft reports whether the game window has focus.
     */
    public boolean method_1569() { return true; }
    public boolean method_18854() { return Thread.currentThread() == thread; }

    /**
     * Simply swaps the screen here, while Minecraft's setScreen also calls removed() on the old
     * screen and turns a null screen into the title screen when no world is loaded.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen == null) return;
        screen.field_22787 = this;
        screen.field_22793 = field_1772;
        screen.method_25423(window.method_4486(), window.method_4502());
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, screen.field_22789, screen.field_22790);
    }

    @Override
    public void execute(Runnable task) {
        if (method_18854()) task.run(); else tasks.add(task);
    }

    /** Runs the tasks queued from other threads (the stand-in game calls this each tick). */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
