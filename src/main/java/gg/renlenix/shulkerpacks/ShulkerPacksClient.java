/*
 * Client entry point that loads the config, registers two key bindings, a tick handler, four
 * client command roots and an extra button on one screen type. Config.load runs first because
 * everything later reads Config.INSTANCE and Config.RECOVERED. Commands only set pendingOpen, and
 * onTick consumes it on the first tick with no screen open, which is also when the open key is
 * acted on. The first tick with a window also runs a one-time startup check: holding Right Shift
 * triggers safeReset, and a config recovered from a parse failure is saved and reported.
 */
package gg.renlenix.shulkerpacks;

import gg.renlenix.shulkerpacks.ui.BrowserScreen;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_370;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5375;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShulkerPacksClient implements ClientModInitializer {

    /**
     * Config.load and VisualTweaks log through this field, so it is set during class
     * initialization, before onInitializeClient calls Config.load.
     */
    public static final Logger LOG = LoggerFactory.getLogger("Shulker Util");

    /** Version stamped on the main menu / about page so testers can report from it. */
    public static final String VERSION = "0.3.3";

    /**
     * Null until onInitializeClient registers it, which is why keyName has a fallback.
     */
    private static class_304 openKey;   // shared so screens can show its live name
    private static class_304 favKey;    // quick-toggle the first available favorite

    /** Human-readable open-key, e.g. "J" — used on About/hints. */
    public static String keyName() {
        // The "J" fallback matches the GLFW_KEY_J default passed at registration.
        return openKey == null ? "J" : openKey.method_16007().getString().toUpperCase(Locale.ROOT);
    }

    @Override
    public void onInitializeClient() {
        // Must run before the registrations below, since the tick handler and commands read
        // Config.INSTANCE and the first tick reads Config.RECOVERED.
        Config.load();

        class_304.class_11900 category = class_304.class_11900.method_74698(class_2960.method_60655("shulkerpacks", "main"));
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.shulkerpacks.browser", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, category));
        // GLFW_KEY_UNKNOWN gives this binding no default key, so quick toggle does nothing until
        // the user binds one.
        favKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.shulkerpacks.favtoggle", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, category));

        LOG.info("Shulker Util {} loaded; open key = {}", VERSION, openKey.method_1428());

        ClientTickEvents.END_CLIENT_TICK.register(ShulkerPacksClient::onTick);

        // /shulkerutil (and short alias); /shulkerutil reset = built-in safe mode.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Each alias gets the same tree, and root is captured per iteration, so the reset
            // message names the alias that was typed.
            for (String root : new String[]{"shulkerutil", "su", "shulkerpacks", "sp"}) {
                // The bare command only queues the open, because the screen that was open when the
                // command ran would block an immediate open; onTick performs it later.
                dispatcher.register(ClientCommandManager.literal(root)
                        .executes(ctx -> { pendingOpen = true; return 1; })
                        .then(ClientCommandManager.literal("reset")
                                .executes(ctx -> { safeReset("/" + root + " reset"); return 1; })));
            }
        });

        // Add an open button to this screen type.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The button sits at (6, 6), 90 by 20, and passes the current screen as parent so the
            // browser can return to it.
            if (screen instanceof class_5375) {
                Screens.getButtons(screen).add(class_4185.method_46430(
                        class_2561.method_43470("✦ Shulker Util"),
                        b -> open(client, screen))
                        .method_46434(6, 6, 90, 20).method_46431());
            }
        });
    }

    /** Shared recovery: reset Shulker Util's visuals and re-enable every tweak.
     *  Triggered only by deliberate, explicit user actions (see callers). */
    public static void safeReset(String trigger) {
        // resetVisuals swaps Config.INSTANCE for a new object, so the next lines re-read
        // Config.INSTANCE to act on the new one, not a stale reference.
        Config.INSTANCE.resetVisuals();
        Config.INSTANCE.disabled.clear();
        Config.save();
        SafeModeCleanup.clean();
        class_310 mc = class_310.method_1551();
        class_370.method_27024(mc.method_1566(),
                class_370.class_9037.field_47588,
                class_2561.method_43470("Shulker Util safe mode"),
                class_2561.method_43470(
                        "PvP Visuals reset to defaults (" + trigger + "). Backups are in PvP Visuals."));
        LOG.info("Safe mode reset via {}", trigger);
    }

    /**
     * Time of the last accepted quick toggle, used for the 1500 ms debounce.
     */
    private static long favAt = 0;
    /**
     * Volatile because it is set from the command callback and read and cleared in onTick.
     */
    private static volatile boolean pendingOpen = false;   // open next tick (e.g. after /shulkerutil)
    /**
     * Counts ticks that a queued open has waited while some screen stayed open.
     */
    private static int pendingAge = 0;

    /**
     * Makes the startup check run once, on the first tick where method_22683 is non-null.
     */
    private static boolean checkedSafe = false;

    private static void onTick(class_310 client) {
        // Any Throwable from TickHandler is swallowed so the startup check and key handling below
        // still run.
        try { TickHandler.tick(client); } catch (Throwable ignored) {}

        // Right Shift held on startup = safe mode.
        if (!checkedSafe && client.method_22683() != null) {
            // Set before the checks so a throw or a reset cannot make them repeat on later ticks.
            checkedSafe = true;
            try {
                if (class_3675.method_15987(client.method_22683(),
                        GLFW.GLFW_KEY_RIGHT_SHIFT))
                    safeReset("Right Shift held on launch");
            } catch (Throwable ignored) {}
            // RECOVERED is never cleared, but checkedSafe limits this save and notice to one time.
            if (Config.RECOVERED) {
                Config.save();
                class_370.method_27024(client.method_1566(),
                        class_370.class_9037.field_47588,
                        class_2561.method_43470("Shulker Util settings were damaged"),
                        class_2561.method_43470("Reset to defaults; your downloads and favorites were kept."));
            }
        }

        // Draining every queued press folds several presses into one and stops them carrying over;
        // presses made while a screen is open are drained and dropped.
        boolean openPressed = false;
        while (openKey.method_1436()) openPressed = true;
        boolean favPressed = false;
        while (favKey.method_1436()) favPressed = true;

        if (favPressed && client.field_1755 == null) quickToggleFavorite(client);

        // While a screen is open, hold a queued open for a short while.
        if (client.field_1755 != null) {
            // For example, a queued open survives 40 ticks with a screen open and is dropped on
            // the 41st.
            if (pendingOpen && ++pendingAge > 40) pendingOpen = false; // give up after ~2s
            return;
        }
        // Any tick with no screen open restarts the wait count.
        pendingAge = 0;

        // Command-driven open is queued until a tick with no screen open.
        if (pendingOpen) {
            pendingOpen = false;
            LOG.info("Open via command");
            open(client, null);
            return;
        }
        // Key opens need two extra client conditions; command opens above skip them.
        if (openPressed && client.method_18506() == null && client.method_1569()) {
            LOG.info("Open via key {}", keyName());
            open(client, null);
        }
    }

    /** Instantly on/off the highest-priority favorite that's downloaded. Works in-game. */
    static void quickToggleFavorite(class_310 client) {
        long now = System.currentTimeMillis();
        // For example, presses at 0 ms and 1000 ms toggle only once; favAt moves only when a press
        // is accepted.
        if (now - favAt < 1500) return; // debounce
        favAt = now;
        try {
            Config c = Config.INSTANCE;
            String target = null;
            // Favorites keep insertion order, so the first one that is both installed and known to
            // the pack repository wins.
            for (String packId : c.favorites) {
                String fileName = c.installed.get(packId);
                // Only act on packs the game knows about.
                if (fileName != null
                        && PackManager.getPackRepository().method_14449(
                                PackManager.toFilePackId(fileName)) != null) {
                    target = fileName; break;
                }
            }
            if (target == null) {
                toast(client, "No favorite to toggle", "Heart a pack and download it first.");
                return;
            }
            String file = PackManager.toFilePackId(target);
            List<String> enabled = PackManager.getEnabledPackIds();
            // remove returns true when the pack was enabled, so it ends up off; otherwise it is
            // inserted at index 0 of the enabled list.
            boolean nowOn = !enabled.remove(file);
            if (nowOn) enabled.add(0, file);
            PackManager.setEnabledPacks(enabled);
            // The title drops § formatting pairs and a trailing .zip in any case, so "§aCool.ZIP"
            // shows as "On: Cool".
            toast(client, (nowOn ? "On: " : "Off: ") + target.replaceAll("§.", "")
                    .replaceAll("(?i)\\.zip$", ""), "Favorite pack quick toggle");
        } catch (Throwable t) {
            // Failures are only logged; no toast is shown.
            LOG.warn("Quick toggle failed", t);
        }
    }

    static void toast(class_310 client, String title, String body) {
        class_370.method_1990(client.method_1566(),
                class_370.class_9037.field_47588,
                class_2561.method_43470(title), class_2561.method_43470(body));
    }

    /**
     * parent is null for key and command opens, or the calling screen when opened from the added
     * button.
     */
    public static void open(class_310 client, class_437 parent) {
        try {
            client.method_1507(new BrowserScreen(parent));
            LOG.info("Opened Shulker Util browser");
        } catch (Throwable t) {
            // Last resort: never leave the player on a broken/black screen. Log it,
            // restore their previous screen, and tell them in-game.
            LOG.error("Shulker Util failed to open", t);
            try {
                // Falls back to parent, which for key and command opens means setting a null
                // screen.
                client.method_1507(parent);
                class_370.method_27024(client.method_1566(),
                        class_370.class_9037.field_47588,
                        class_2561.method_43470("Shulker Util failed to open"),
                        class_2561.method_43470(String.valueOf(t)));
                // The chat message is sent only when field_1724 is non-null; the toast above is
                // shown either way.
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470(
                            "[Shulker Util] Failed to open: " + t)
                            .method_27692(class_124.field_1061), false);
                }
            } catch (Throwable ignored) {}
        }
    }
}
