/*
 * Handles a staged self-update: a new jar waits in an update directory under the mods folder, and
 * a flag file records its name and SHA-1. readConfirmedJar accepts the jar only if the flag
 * parses, the name fits the expected pattern and the hash still matches the file. cleanupUpdateDir
 * keeps only a confirmed jar and its flag. installUpdate moves that jar into the mods folder and
 * deletes or renames the current jar; renamed .old jars are removed by deleteOldJars during a
 * later cleanup.
 */
package gg.renlenix.shulkerpacks;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.stream.Stream;

public final class UpdateManager {

    public static final String UPDATE_DIR = ".shulker-util-update";
    public static final String CONFIRM_FLAG = "confirmed.flag";

    private UpdateManager() {}

    /**
     * Reads in 64 KiB chunks and returns 40 lowercase hex digits, the form that readConfirmedJar
     * compares against.
     */
    public static String computeSha1(final Path jar) throws IOException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = Files.newInputStream(jar)) {
            final byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) > 0) digest.update(buffer, 0, read);
        }
        return HexFormat.of().formatHex(digest.digest());
    }

    public static void writeConfirmation(final Path updateDirJar, final String sha1) throws IOException {
        final Path flag = updateDirJar.resolveSibling(CONFIRM_FLAG);
        // Writing to a temporary file and then moving it atomically means a reader sees either the
        // previous flag or the complete new one. The hash is lowercased to match the pattern in
        // readConfirmedJar.
        final Path tmp = updateDirJar.resolveSibling(CONFIRM_FLAG + ".tmp");
        Files.writeString(tmp, updateDirJar.getFileName() + " " + sha1.toLowerCase());
        Files.move(tmp, flag, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public static Path readConfirmedJar(final Path updateDir) {
        try {
            final Path flag = updateDir.resolve(CONFIRM_FLAG);
            if (!Files.isRegularFile(flag)) return null;
            final String[] parts = Files.readString(flag).trim().split(" ");
            // The name pattern allows no path separator, so the jar always resolves to a direct
            // child of the update directory.
            if (parts.length != 2 || !parts[0].matches("shulker-util-[0-9A-Za-z.\\-]+\\.jar")
                    || !parts[1].matches("[0-9a-f]{40}")) return null;
            final Path jar = updateDir.resolve(parts[0]);
            // Rehashing rejects a jar that changed after the flag was written; any exception also
            // yields null.
            return Files.isRegularFile(jar) && computeSha1(jar).equals(parts[1]) ? jar : null;
        } catch (final Exception e) {
            return null;
        }
    }

    public static Path cleanupUpdateDir(final Path modsDir) {
        final Path updateDir = modsDir.resolve(UPDATE_DIR);
        if (!Files.isDirectory(updateDir)) {
            deleteOldJars(modsDir);
            return null;
        }
        final Path confirmed = readConfirmedJar(updateDir);
        try (Stream<Path> stream = Files.list(updateDir)) {
            for (final Path path : (Iterable<Path>) stream::iterator) {
                // With a confirmed jar, only that jar and the flag survive; without one, every
                // entry is deleted. Only top-level entries are listed, and a failed delete of a
                // non-empty subdirectory is ignored.
                if (confirmed != null && (path.equals(confirmed) || path.getFileName().toString().equals(CONFIRM_FLAG))) continue;
                try { Files.deleteIfExists(path); } catch (final Exception ignored) {}
            }
        } catch (final Exception ignored) {}
        if (confirmed == null) {
            // The directory itself goes only when nothing is confirmed, and only if it ended up
            // empty.
            try { Files.deleteIfExists(updateDir); } catch (final Exception ignored) {}
        }
        deleteOldJars(modsDir);
        return confirmed;
    }

    static void deleteOldJars(final Path modsDir) {
        try (Stream<Path> stream = Files.list(modsDir)) {
            for (final Path path : (Iterable<Path>) stream::iterator) {
                if (path.getFileName().toString().matches("shulker-util-.*\\.jar\\.old")) {
                    try { Files.deleteIfExists(path); } catch (final Exception ignored) {}
                }
            }
        } catch (final Exception ignored) {}
    }

    public static boolean installUpdate(final Path modsDir, final Path currentJar) {
        final Path updateDir = modsDir.resolve(UPDATE_DIR);
        final Path newJar = readConfirmedJar(updateDir);
        if (newJar == null) return false;
        try {
            final Path targetJar = modsDir.resolve(newJar.getFileName().toString());
            // When the current jar already has the target name it is kept, and the
            // REPLACE_EXISTING move overwrites it.
            if (currentJar != null && Files.exists(currentJar) && !currentJar.equals(targetJar)) {
                try {
                    Files.delete(currentJar);
                } catch (final Exception deleteFailure) {
                    try {
                        // If deletion fails, the jar is renamed to its name plus ".old" for
                        // deleteOldJars to remove later; if that also fails, the install stops and
                        // the staged update stays in place.
                        Files.move(currentJar,
                                currentJar.resolveSibling(currentJar.getFileName() + ".old"),
                                StandardCopyOption.REPLACE_EXISTING);
                    } catch (final Exception hidePreviousJarFailure) {
                        return false;
                    }
                }
            }
            Files.move(newJar, targetJar, StandardCopyOption.REPLACE_EXISTING);
            // Removing the flag first lets the directory be deleted when the moved jar was its
            // only other entry.
            Files.deleteIfExists(updateDir.resolve(CONFIRM_FLAG));
            try (Stream<Path> stream = Files.list(updateDir)) {
                if (stream.findAny().isEmpty()) Files.deleteIfExists(updateDir);
            }
            return true;
        } catch (final Exception e) {
            return false;
        }
    }
}
