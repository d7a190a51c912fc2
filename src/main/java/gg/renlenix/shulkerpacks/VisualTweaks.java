package gg.renlenix.shulkerpacks;

import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * On/off switches for our PvP visual tweaks.
 *
 * Each tweak checks {@link #isEnabled(String)}; the user's choices persist in
 * {@code Config.disabled}.
 */
public final class VisualTweaks {

    /** Tweaks that are fun/fake and risky on real servers — off when serverFriendly is on. */
    public static final Set<String> serverUnsafe =
            Set.of("swing", "hurtcam");

    /**
     * Unknown ids count as enabled. An id in disabled stays off even when serverFriendly is off.
     */
    public static boolean isEnabled(String id) {
        Config c = Config.INSTANCE;
        // sanitize normally creates disabled, so this guard only matters before a load.
        if (c.disabled == null) return true;
        if (c.disabled.contains(id)) return false;
        if (c.serverFriendly && serverUnsafe.contains(id)) return false;
        return true;
    }

    /**
     * Called from a tweak's exception handler. Turns the feature off (one alert)
     * and logs the cause.
     */
    public static void disableAfterCrash(String id, Throwable cause) {
        Config c = Config.INSTANCE;
        // An id already in disabled returns here, so repeated crashes alert and save once until
        // the user re-enables it.
        if (c.disabled.contains(id)) return;
        c.disabled.add(id);
        // Saved at once so the tweak stays off on the next launch.
        Config.save();
        ShulkerPacksClient.LOG.error("Visual tweak '{}' crashed and was turned off", id, cause);
        try {
            class_310 mc = class_310.method_1551();
            // Failures showing the toast are ignored; the tweak is already off and saved by then.
            mc.execute(() -> class_370.method_27024(mc.method_1566(),
                    class_370.class_9037.field_47588,
                    class_2561.method_43470("Shulker Util"),
                    class_2561.method_43470("Turned off '" + id + "' because it errored. Re-enable it in PvP Visuals.")));
        } catch (Throwable ignored) {}
    }
}
