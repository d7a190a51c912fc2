package gg.renlenix.shulkerpacks;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_634;

/** Per-player totem pops and the other runtime state that safe mode and world changes forget. */
public final class SafeModeCleanup {

    /** A player's name, kept for the pops list, and pops so far. */
    record Pops(String name, int count) {}

    /** In order of each player's first pop, which is the order of the pops list. */
    private static final Map<UUID, Pops> POPS = new LinkedHashMap<>();
    /**
     * Players whose pop the status handler counted while the packet handler's tail hook, which
     * runs after it for the same pop, is still to come.
     */
    private static final Set<UUID> AWAITING_TAIL = new HashSet<>();
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** Forgets every count. */
    public static void clean() {
        POPS.clear();
        AWAITING_TAIL.clear();
    }

    /**
     * Status 35 (totem pop) counts one pop for a player, status 3 (death) of another player shows
     * the kill effects and drops that player's count. Other entities and statuses are ignored.
     */
    public static void handleStatus(final class_1309 entity, final byte status) {
        if (!(entity instanceof class_1657 player)) return;
        final UUID uuid = player.method_5667();
        if (status == 35) {
            // One pop arrives from the entity's status handler and then, with popsEnabled on,
            // from the tail of the packet handler that called it. The caller tells them apart,
            // so either path alone still counts every pop.
            if (WALKER.getCallerClass() == class_634.class) {
                if (AWAITING_TAIL.remove(uuid)) return;
            } else if (Config.INSTANCE.popsEnabled) {
                AWAITING_TAIL.add(uuid);
            }
            final Pops old = POPS.get(uuid);
            POPS.put(uuid, new Pops(player.method_5477().getString(), old == null ? 1 : old.count() + 1));
        } else if (status == 3 && player != class_310.method_1551().field_1724) {
            KillEffects.spawnKillEffects(player);
            POPS.remove(uuid);
            AWAITING_TAIL.remove(uuid);
        }
    }

    /** Pops counted for that player, 0 when none. */
    public static int popCount(final UUID uuid) {
        final Pops pops = POPS.get(uuid);
        return pops == null ? 0 : pops.count();
    }

    /** RGB at full saturation and brightness, its hue chosen by the count's threshold band. */
    public static int popColor(final int count) {
        final Config config = Config.INSTANCE;
        final float hue = count < config.popMidAt ? config.popLowHue
                : count < config.popHighAt ? config.popMidHue : config.popHighHue;
        return Color.HSBtoRGB(hue, 1.0f, 1.0f) & 0xFFFFFF;
    }

    /** Every player with pops, for the pops list. */
    static Collection<Pops> pops() {
        return POPS.values();
    }
}
