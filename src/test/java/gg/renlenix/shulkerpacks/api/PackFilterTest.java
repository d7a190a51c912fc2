/*
 * Tests PackFilter under a fresh default Config. rejectionReason gives the first failing rule in a
 * fixed order, or null when every rule passes. score puts featured packs first.
 */
package gg.renlenix.shulkerpacks.api;

import static gg.renlenix.shulkerpacks.api.PackFilter.rejectionReason;
import static org.junit.jupiter.api.Assertions.*;

import gg.renlenix.shulkerpacks.Config;

import java.time.OffsetDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class PackFilterTest {
    static PackEntry pack(long downloads, long follows) {
        PackEntry e = new PackEntry();
        e.slug = "x"; e.name = "Test pack"; e.description = "short";
        e.downloads = downloads; e.follows = follows;
        return e;
    }

    @Test
    void rejectionReasonsInOrder() {
        Config.INSTANCE = new Config();
        // 1,499 downloads with 19 follows fail the popularity rule; raising follows to 20 is
        // enough to pass it.
        PackEntry e = pack(1499, 19);
        e.dateModified = "2001-01-01T00:00:00Z";
        assertEquals("unpopular", rejectionReason(e));
        e.follows = 20;
        assertEquals("no icon", rejectionReason(e));
        e.imageUrl = "https://i/c.png";
        assertEquals("no screenshots", rejectionReason(e));
        e.galleryCount = 1;
        assertEquals("no description", rejectionReason(e));
        e.description = "  A soft set of colours for calm builders  ";
        assertEquals("abandoned", rejectionReason(e));
        // A date 1,094 days back is still recent enough, unlike the old one above.
        e.dateModified = OffsetDateTime.now().minusDays(1094).toString();
        // The name "Test pack" trips the junk keyword rule.
        assertEquals("junk keyword", rejectionReason(e));
        e.name = "Calm";
        // With no PvP sign in name or categories the pack is "not pvp". A "combat" category
        // passes, and so does the word "Fire" in the name with no categories.
        assertEquals("not pvp", rejectionReason(e));
        e.categories = List.of("combat");
        assertNull(rejectionReason(e));
        e.categories = List.of();
        e.name = "Calm Fire";
        assertNull(rejectionReason(e));
    }

    @Test
    void allowListAndExemptions() {
        Config.INSTANCE = new Config();
        PackEntry e = pack(0, 0);
        e.slug = "low-on-fire";
        // This slug passes with no downloads, follows, icon or description under the default
        // Config.
        assertNull(rejectionReason(e));
        e.slug = "mine";
        assertEquals("unpopular", rejectionReason(e));
        // Adding the slug to allowSlugs makes the same bare pack pass.
        Config.INSTANCE.allowSlugs.add("mine");
        assertNull(rejectionReason(e));

        // enough downloads alone pass the popularity floor and, from 100,000, the screenshots rule;
        // a date without an offset can't be read and counts as new
        e = pack(100_000, 0);
        e.imageUrl = "https://i/c.png";
        assertEquals("no description", rejectionReason(e));
        e.description = "Sharp swords and a small totem for duels";
        e.name = "Duel";
        e.dateModified = "2001-01-01T00:00:00";
        assertNull(rejectionReason(e));
    }

    @Test
    void scoreRanksFeaturedFirst() {
        PackEntry e = pack(9_999, 99);
        e.galleryCount = 3;
        e.dateModified = OffsetDateTime.now().minusDays(365).toString();
        // A year-old pack with 9,999 downloads, 99 follows and three screenshots scores 13.9.
        assertEquals(13.9, PackFilter.score(e), 1e-9);
        PackEntry big = pack(1_000_000_000, 1_000_000), featured = pack(0, 0);
        big.galleryCount = 9;
        featured.featured = true;
        featured.dateModified = OffsetDateTime.now().minusYears(5).toString();
        // featured outweighs even a billion downloads, nine screenshots and a five-year-old date.
        assertTrue(PackFilter.score(featured) > PackFilter.score(big));
    }
}
