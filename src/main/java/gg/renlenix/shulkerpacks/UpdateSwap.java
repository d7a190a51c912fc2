package gg.renlenix.shulkerpacks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Detached helper. Waits for the running game to exit, swaps the jar, and cleans the
 * staging folder. Must not touch any Minecraft classes — it only moves files and exits.
 *
 * Args: pid oldJar newJar targetJar
 */
public final class UpdateSwap {
    public static void main(String[] args) throws IOException, InterruptedException {
        // Arguments are parsed without checks; fewer than four throws and nothing moves.
        long waitPid = Long.parseLong(args[0]);
        Path oldJar = Path.of(args[1]);
        Path newJar = Path.of(args[2]);
        Path targetJar = Path.of(args[3]);

        // Wait for the game (and its JVM) to fully release the jar handle.
        ProcessHandle.of(waitPid).ifPresent(handle -> {
            try { handle.onExit().get(); } catch (Exception ignored) {}
        });

        // Delete the old jar; the lock can linger a moment, so retry.
        int tries = 0;
        // Up to 60 attempts one second apart, so about a minute before giving up.
        while (tries++ < 60) {
            try { Files.deleteIfExists(oldJar); break; }
            catch (Exception e) { Thread.sleep(1000); }
        }
        // The new jar is moved only once the old one is gone. Otherwise both files are left as
        // they are.
        if (!Files.exists(oldJar) && Files.exists(newJar)) {
            Files.move(newJar, targetJar, StandardCopyOption.REPLACE_EXISTING);
            // Clean up staging so nothing stale lingers.
            Path stagingDir = newJar.getParent();
            Files.deleteIfExists(stagingDir.resolve(UpdateManager.CONFIRM_FLAG));
            try (var s = Files.list(stagingDir)) {
                // The staging folder is removed only if nothing else remains in it after the flag
                // is deleted.
                if (s.findAny().isEmpty()) Files.deleteIfExists(stagingDir);
            } catch (Exception ignored) {}
        }
    }
}
