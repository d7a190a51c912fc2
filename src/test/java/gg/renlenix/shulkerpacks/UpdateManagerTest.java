/*
 * Tests staging, checking and installing a mod update in a temporary mods directory. staged()
 * writes a jar into the update directory plus a confirmation holding its SHA-1 in upper case; the
 * tests then check what cleanupUpdateDir, readConfirmedJar and installUpdate accept or delete, and
 * run UpdateSwap in its own JVM against a running process.
 */
package gg.renlenix.shulkerpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateManagerTest {
    @TempDir Path mods;

    Path staged(String content) throws Exception {
        Path dir = Files.createDirectories(mods.resolve(UpdateManager.UPDATE_DIR));
        Path jar = Files.writeString(dir.resolve("shulker-util-0.3.3.jar"), content);
        UpdateManager.writeConfirmation(jar, UpdateManager.computeSha1(jar).toUpperCase());
        return jar;
    }

    @Test
    void confirmedUpdateInstalls() throws Exception {
        Path cur = Files.writeString(mods.resolve("shulker-util-0.3.2.jar"), "old");
        Path stale = Files.writeString(mods.resolve("shulker-util-0.3.1.jar.old"), "");
        Path jar = staged("abc");
        Path dir = jar.getParent(), junk = Files.writeString(dir.resolve("part.tmp"), "");
        // computeSha1 gives lowercase hex, yet the uppercase confirmation is accepted below, so
        // the check is expected not to depend on case.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", UpdateManager.computeSha1(jar));
        // Cleanup returns the confirmed jar and keeps its flag, but removes the stray part.tmp and
        // the leftover .jar.old in mods.
        assertEquals(jar, UpdateManager.cleanupUpdateDir(mods));
        assertTrue(Files.exists(dir.resolve(UpdateManager.CONFIRM_FLAG)));
        assertFalse(Files.exists(junk) || Files.exists(stale));
        // Installing removes the current jar and the whole update directory, leaving the new jar
        // in mods under its staged name.
        assertTrue(UpdateManager.installUpdate(mods, cur));
        assertFalse(Files.exists(cur) || Files.exists(dir));
        assertEquals("abc", Files.readString(mods.resolve("shulker-util-0.3.3.jar")));
    }

    @Test
    void tamperedOrMisnamedUpdateIsRefused() throws Exception {
        Path cur = Files.writeString(mods.resolve("shulker-util-0.3.2.jar"), "old");
        Path jar = staged("abc");
        // One changed byte breaks the digest: the jar is refused, cleanup deletes the staged
        // directory, and the current jar stays.
        Files.writeString(jar, "abd");
        assertNull(UpdateManager.readConfirmedJar(jar.getParent()));
        assertFalse(UpdateManager.installUpdate(mods, cur));
        assertNull(UpdateManager.cleanupUpdateDir(mods));
        assertFalse(Files.exists(jar.getParent()));
        assertTrue(Files.exists(cur));
        jar = staged("abc");
        Path flag = jar.resolveSibling(UpdateManager.CONFIRM_FLAG);
        // A confirmation naming the jar through "../", outside the update directory, is refused as
        // well.
        Files.writeString(flag, Files.readString(flag).replace("shulker", "../shulker"));
        assertNull(UpdateManager.readConfirmedJar(jar.getParent()));
    }

    @Test
    void swapWaitsForTheGameThenMovesTheJar() throws Exception {
        Path old = Files.writeString(mods.resolve("shulker-util-0.3.2.jar"), "old");
        Path jar = staged("new"), target = mods.resolve(jar.getFileName());
        // UpdateSwap gets the pid of a process that exits after two seconds, then the old jar, the
        // staged jar and the target; it is expected to finish with exit 0 after that process has
        // ended, with the old jar and update directory gone and the target holding the new
        // content.
        Process game = new ProcessBuilder("sleep", "2").start();
        Process swap = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), UpdateSwap.class.getName(),
                "" + game.pid(), old.toString(), jar.toString(), target.toString()).inheritIO().start();
        assertTrue(swap.waitFor(30, TimeUnit.SECONDS));
        assertFalse(game.isAlive());
        assertEquals(0, swap.exitValue());
        assertFalse(Files.exists(old) || Files.exists(jar.getParent()));
        assertEquals("new", Files.readString(target));
    }
}
