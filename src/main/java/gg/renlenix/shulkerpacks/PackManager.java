package gg.renlenix.shulkerpacks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;

/**
 * Thin wrapper around Minecraft's resource-pack repository. All pack IDs here are the
 * vanilla IDs: "file/name.zip" for zip packs and "file/name" for unzipped folders.
 */
public final class PackManager {

    private static final String ID_PREFIX = "file/";

    public static class_3283 getPackRepository() {
        return class_310.method_1551().method_1520();
    }

    /** Rescans the packs directory. */
    public static void reloadPacks() {
        getPackRepository().method_14445();
    }

    /** Currently-enabled packs, highest priority first. */
    public static List<String> getEnabledPackIds() {
        final List<String> ids = new ArrayList<>(getPackRepository().method_29210());
        Collections.reverse(ids); // repository order is bottom-first; callers get top-first
        return ids;
    }

    /** All packs found on disk. */
    public static List<class_3288> getAvailablePacks() {
        return new ArrayList<>(getPackRepository().method_14441());
    }

    /**
     * Applies the given order (highest priority first) to the pack repository. Required packs that are
     * currently enabled but missing from the list are added at the bottom, so they are never dropped.
     */
    public static void setEnabledPacks(final List<String> packIdsTopFirst) {
        // Callers pass top-first; reversing gives the bottom-first order that method_14447
        // receives.
        final List<String> vanillaFirst = new ArrayList<>(packIdsTopFirst);
        Collections.reverse(vanillaFirst);
        for (final class_3288 profile : getPackRepository().method_14444()) {
            // Packs kept this way go in at index 0, the bottom. The contains check stops one that
            // is already listed from being added twice.
            if (profile.method_14464() && !vanillaFirst.contains(profile.method_14463())) {
                vanillaFirst.add(0, profile.method_14463());
            }
        }
        getPackRepository().method_14447(vanillaFirst);
        class_310.method_1551().field_1690.method_49598(getPackRepository());
    }

    /** "somepack.zip" -> "file/somepack.zip". For folder packs pass the folder name. */
    public static String toFilePackId(final String filename) {
        return ID_PREFIX + filename;
    }

    /** Moves the given (file) pack to the highest priority. */
    public static void prioritizePack(final String packId) {
        // Rescan first so a pack file added since the last scan can be found by its id.
        reloadPacks();
        final List<String> ids = getEnabledPackIds();
        // packId is a bare file or folder name. An id that already starts with "file/" would
        // become "file/file/...".
        final String target = toFilePackId(packId);
        // Remove then insert, so the pack appears once, at the top, even if it was not enabled
        // before.
        ids.remove(target);
        ids.add(0, target);
        setEnabledPacks(ids);
    }

    /** True for local file/folder packs. */
    public static boolean isFilePack(final String packId) {
        return packId.startsWith(ID_PREFIX);
    }

    /** Disables and deletes a local file pack (zip or folder) from disk and rescans. */
    public static boolean deletePack(final String packId) {
        // Only "file/" ids are handled; any other id returns false with nothing changed.
        if (!isFilePack(packId)) return false;
        try {
            final List<String> ids = getEnabledPackIds();
            // The pack is disabled before its files are removed.
            if (ids.remove(packId)) setEnabledPacks(ids);

            final Path packsDir = class_310.method_1551().method_1479();
            // Stripping the prefix maps "file/a.zip" to packsDir/a.zip.
            final Path target = packsDir.resolve(packId.substring(ID_PREFIX.length()));
            if (Files.isDirectory(target)) {
                try (Stream<Path> walk = Files.walk(target)) {
                    // Reverse order puts children before their parents, so each folder is already
                    // empty when it is deleted. Failed deletes are ignored and the method still
                    // returns true.
                    walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            } else {
                Files.deleteIfExists(target);
            }
            reloadPacks();
            return true;
        } catch (final Exception e) {
            ShulkerPacksClient.LOG.warn("delete failed", e);
            return false;
        }
    }
}
