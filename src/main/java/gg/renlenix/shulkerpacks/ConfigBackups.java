package gg.renlenix.shulkerpacks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Rotating backup copies of the config, so a bad edit (or corruption) can be rolled back.
 * Keeps the newest few; each is a full JSON snapshot.
 */
public final class ConfigBackups {
    static final Path backupDir = FabricLoader.getInstance()
            .getConfigDir().resolve("shulkerpacks-backups");
    private static final int MAX = 10;
    /**
     * In memory only, so the first save of each session always writes a snapshot.
     */
    static String lastJson = "";  // never write identical snapshots
    static long lastBackupAt = 0;

    /** Call right after a save; skips identical/too-soon snapshots. */
    static void writeBackup(String json) {
        long now = System.currentTimeMillis();
        // Identical content is skipped, and so is any change within 60 s of the last snapshot, so
        // rapid edits yield one backup.
        if (json.equals(lastJson) || now - lastBackupAt < 60_000) return;
        try {
            Files.createDirectories(backupDir);
            Files.writeString(
                    backupDir.resolve("backup-" + now + ".json"), json);
            lastJson = json; lastBackupAt = now;
            List<Path> olds = listBackups();
            // The list is newest first, so index MAX and beyond are the oldest files; 10 are kept.
            for (int i = MAX; i < olds.size(); i++)
                Files.deleteIfExists(olds.get(i));
        } catch (Exception ignored) {}
    }

    /** Newest-first list of backup files. */
    public static List<Path> listBackups() {
        try (var s = Files.list(backupDir)) {
            ArrayList<Path> out = new ArrayList<>(s
                    .filter(p -> p.getFileName().toString().startsWith("backup-"))
                    .toList());
            // A string sort matches time order only while every timestamp has the same number of
            // digits.
            out.sort(Comparator.comparing(Path::toString).reversed()); // newest first
            return out;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Restore backup #index (0=newest). Adopts it via loadFrom, keeping local downloads. */
    public static boolean restoreBackup(int index) {
        List<Path> olds = listBackups();
        // A negative index passes this check; get then throws, and the catch returns false.
        if (index >= olds.size()) return false;
        try {
            String json = Files.readString(olds.get(index));
            Config.loadFrom(json);
            // Stop the restored snapshot from ballooning the backup set.
            lastBackupAt = System.currentTimeMillis();
            Config.save();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
