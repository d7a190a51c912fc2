package gg.renlenix.shulkerpacks;

import net.minecraft.class_310;
import net.minecraft.class_638;

/** Work done on every client tick. */
public final class TickHandler {

    /** The world seen on the last tick, null while none is loaded. */
    private static class_638 lastWorld;

    public static void tick(final class_310 client) {
        // Pops belong to one world: leaving it or switching to another forgets them. The first
        // world after none keeps the pops counted since joining it.
        if (client.field_1687 != lastWorld) {
            if (lastWorld != null) SafeModeCleanup.clean();
            lastWorld = client.field_1687;
        }
    }
}
