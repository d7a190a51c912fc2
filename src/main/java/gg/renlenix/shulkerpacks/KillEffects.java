/*
 * Spawns client-side kill effects at another player's position, as enabled in Config: a lightning
 * entity added to the client world and a firework particle burst. The guard checks run on the
 * calling thread, and the spawning is queued onto the client's executor.
 */
package gg.renlenix.shulkerpacks;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_9283;

public final class KillEffects {

    public static void spawnKillEffects(final class_1657 killed) {
        final class_310 client = class_310.method_1551();
        final Config config = Config.INSTANCE;
        // Skips when no world is loaded or when the killed player is the client's own field_1724
        // player.
        if (client.field_1687 == null || killed == client.field_1724) return;
        if (!config.killLightning && !config.killFirework) return;

        client.execute(() -> {
            try {
                // Checked again because the world can be unloaded between queuing and running this
                // task.
                if (client.field_1687 == null) return;

                if (config.killLightning) {
                    final class_1538 bolt = new class_1538(class_1299.field_6112, client.field_1687);
                    bolt.method_29498(true);
                    // The id is always negative, between -489777 and -424242, and varies with the
                    // low 16 bits of nanoTime.
                    bolt.method_5838(-424242 - (int) (System.nanoTime() & 0xFFFF));
                    bolt.method_24203(killed.method_23317(), killed.method_23318(), killed.method_23321());
                    client.field_1687.method_53875(bolt);
                }

                if (config.killFirework) {
                    client.field_1687.method_8547(
                            killed.method_23317(), killed.method_23318() + 1.2, killed.method_23321(),
                            0.0, 0.0, 0.0,
                            List.of(new class_9283(
                                    class_9283.class_1782.field_7977,
                                    IntList.of(0xA855F7, 0xBE7CFF),
                                    IntList.of(0xFFFFFF),
                                    true, true))
                    );
                }
            } catch (final Throwable t) {
                // A failure is only logged, so an exception never leaves the queued task.
                ShulkerPacksClient.LOG.warn("kill fx", t);
            }
        });
    }
}
