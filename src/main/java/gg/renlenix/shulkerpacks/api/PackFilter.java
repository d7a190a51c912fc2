package gg.renlenix.shulkerpacks.api;

import gg.renlenix.shulkerpacks.Config;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Structural filter for PvP classification. An explicit slug allowlist
 * bypasses every heuristic; only the blocklist overrides it.
 */
public final class PackFilter {

    // Curated allowlist - verified PvP packs.
    public static final List<String> curatedSlugs = List.of(
        "crystal-pvp-lt3-essentials", "low-on-fire", "low-fire-pack", "small-shield-totem", "small-totem-pop",
        "short-pvp-swords", "pvp-essentials", "crystal-vanilla-tweaks", "marlowww-plus", "netheritepot-basics",
        "showy-durability-plus-overlay", "vanilla-pvp-edits");

    /** Blocklist - the backstop. Re-exclude an entry even with an explicit allow. */
    static final Set<String> blockedSlugs = Set.of();

    /** Junk/joke markers - word-bounded so words merely containing them survive. */
    static final Pattern junkPattern = Pattern.compile(
        "\\b(meme|memes|joke|troll|trolling|test|testing|my first|first pack|shaders?|april fools?|cursed|" +
        "funny|template|don'?t download|wip|placeholder|ugly|scuffed|unfinished|beta test)\\b",
        Pattern.CASE_INSENSITIVE);

    /** PvP-specific signal that rescues generic-tagged combat packs that don't self-identify. */
    static final Pattern pvpPattern = Pattern.compile(
        "pvp|crystal|sword|totem|\\bpot|nethpot|fire|combat|overlay|\\bhit|bedwars|uhc|smp|\\bsky|fps|clean|shield",
        Pattern.CASE_INSENSITIVE);

    // Popularity floor: a pack below both of these is rejected.
    public static final long minDownloads = 1500;
    public static final long minFollows = 20;
    /** Packs with at least this many downloads need no screenshots. */
    public static final long screenshotExemptDownloads = 100_000;
    /** Description length floor. */
    public static final int minDescriptionLength = 25;
    /** Abandoned-project cutoff: untouched longer than this is filtered out. */
    public static final int maxAgeDays = 1095;

    /** True if the slug is on the baked-in curated allowlist or the user allowlist. */
    public static boolean isCurated(PackEntry entry) {
        // Exact, case-sensitive slug match.
        return curatedSlugs.contains(entry.slug) || Config.INSTANCE.allowSlugs.contains(entry.slug);
    }

    /** True if the slug is on the blocklist (curation backstop). */
    public static boolean isBlocked(PackEntry entry) {
        return blockedSlugs.contains(entry.slug);
    }

    /**
     * The drop reason; null keeps. Curation is a backstop: curated packs
     * bypass every heuristic, but the blocklist can still override.
     */
    public static String rejectionReason(PackEntry entry) {
        // Blocked must be checked before curated, or an allowlisted slug could never be blocked.
        if (isBlocked(entry)) return "blocked";
        if (isCurated(entry)) return null;

        // Meeting either floor passes: 100 downloads with 20 follows passes, 1499 downloads with
        // 19 follows fails.
        if (entry.downloads < minDownloads && entry.follows < minFollows) return "unpopular";
        if (entry.imageUrl == null || entry.imageUrl.isEmpty()) return "no icon";
        // galleryCount is the catalog's count, not the images list. A pack with images but count 0
        // still fails below 100,000 downloads.
        if (entry.galleryCount == 0 && entry.downloads < screenshotExemptDownloads) return "no screenshots";
        var desc = entry.description == null ? "" : entry.description;
        // Measured after trimming, so 24 visible characters padded with spaces still fail.
        if (desc.trim().length() < minDescriptionLength) return "no description";
        // An empty or unparseable dateModified gives age 0, so it never counts as abandoned.
        if (ageDays(entry) > maxAgeDays) return "abandoned";
        if (junkPattern.matcher(entry.name).find() || junkPattern.matcher(desc).find()) return "junk keyword";
        // Exact tag match. For catalog packs, categories are the tags.
        boolean pvpCategory = entry.categories.contains("combat");
        // Most terms lack word bounds, so "fire" matches "campfire" and "clean" matches "cleaner".
        if (!pvpCategory && !pvpPattern.matcher(entry.name + " " + desc).find()) return "not pvp";
        return null;
    }

    /** Days since the last modification; 0 when unparseable. */
    static long ageDays(PackEntry entry) {
        try {
            // Needs an ISO-8601 timestamp with an offset. One without an offset throws and gives
            // 0. A future date gives a negative age.
            return Duration.between(
                OffsetDateTime.parse(entry.dateModified),
                OffsetDateTime.now()).toDays();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Browse-sort score: traction, trimmed by staleness, bumped by featured. */
    public static double score(PackEntry entry) {
        // E.g. 9,999 downloads, 99 follows, 3 gallery, 365 days: 8 + 6 + 0.9 - 1 = 13.9. Gallery
        // adds at most 1.5.
        double s = Math.log10(entry.downloads + 1) * 2.0
                + Math.log10(entry.follows + 1) * 3.0
                + Math.min(entry.galleryCount, 5) * 0.3
                - ageDays(entry) / 365.0;
        // Outweighs traction: even a billion downloads adds only 18, so featured packs sort first.
        if (entry.featured) s += 100;
        return s;
    }
}
