/*
 * Checks the config backups that Config.save leaves in ConfigBackups.backupDir: when a save writes
 * one, how many are kept and in what order, and how restoring one by list index works. Each test
 * starts from an empty config directory and cleared backup state, and old() plants older backups
 * by file name.
 */
package gg.renlenix.shulkerpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigBackupsTest {
    static final Path BAK = ConfigBackups.backupDir;

    @BeforeEach
    void reset() throws IOException {
        ConfigTest.wipe(ConfigTest.DIR);
        Files.createDirectories(BAK);
        Config.INSTANCE = new Config();
        // lastJson and lastBackupAt are static, so without clearing them one test's last snapshot
        // and backup time would carry into the next.
        ConfigBackups.lastJson = "";
        ConfigBackups.lastBackupAt = 0;
    }

    static void old(int i, String json) throws IOException {
        // i from 0 to 11 gives names ending 010 through 021, and a higher i is expected to list as
        // newer.
        Files.writeString(BAK.resolve("backup-16000000000" + (10 + i) + ".json"), json);
    }

    @Test
    void saveWritesChangedSnapshotsAtMostOncePerMinute() throws Exception {
        Config.save();
        List<Path> b = ConfigBackups.listBackups();
        assertEquals(1, b.size());
        assertEquals(Files.readString(ConfigTest.FILE), Files.readString(b.get(0)));
        // With the time cleared, an unchanged snapshot is still skipped; after a change, a save 59
        // s after the last backup is held back, and only at 61 s is a second one written and
        // listed first.
        ConfigBackups.lastBackupAt = 0;
        Config.save();
        assertEquals(1, ConfigBackups.listBackups().size());
        Config.INSTANCE.textSize = 2;
        ConfigBackups.lastBackupAt = System.currentTimeMillis() - 59_000;
        Config.save();
        assertEquals(1, ConfigBackups.listBackups().size());
        ConfigBackups.lastBackupAt -= 2_000;
        Thread.sleep(2);
        Config.save();
        b = ConfigBackups.listBackups();
        assertEquals(2, b.size());
        assertEquals(Files.readString(ConfigTest.FILE), Files.readString(b.get(0)));
    }

    @Test
    void keepsTenNewestFirst() throws IOException {
        for (int i = 0; i < 12; i++) old(i, "{}");
        Config.save();
        List<Path> b = ConfigBackups.listBackups();
        assertEquals(10, b.size());
        assertEquals(Files.readString(ConfigTest.FILE), Files.readString(b.get(0)));
        // Twelve planted plus the new one make 13, so the three oldest, 010 to 012, go, leaving
        // the new one, then 021 down to 013.
        assertEquals("backup-1600000000021.json", b.get(1).getFileName().toString());
        assertEquals("backup-1600000000013.json", b.get(9).getFileName().toString());
    }

    @Test
    void restoreAdoptsBackupKeepingDownloads() throws IOException {
        old(0, "{\"textSize\":0,\"installed\":{\"x\":\"X.zip\"}}");
        old(1, "{\"textSize\":2}");
        Config.INSTANCE.installed.put("a", "A.zip");
        // Index 1 of the newest-first list is the file ending 010: its textSize 0 is adopted and
        // saved, its installed map gives way to the local one, and indexes 2 and -1 fall outside
        // the two backups.
        assertTrue(ConfigBackups.restoreBackup(1));
        assertEquals(0, Config.INSTANCE.textSize);
        assertEquals(Map.of("a", "A.zip"), Config.INSTANCE.installed);
        assertEquals(0, ConfigTest.onDisk().textSize);
        assertEquals(2, ConfigBackups.listBackups().size());
        assertFalse(ConfigBackups.restoreBackup(2));
        assertFalse(ConfigBackups.restoreBackup(-1));
    }
}
