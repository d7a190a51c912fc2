/*
 * Tests CatalogLoader against a CatalogServer serving a temp folder. load fetches the served
 * catalog, records its host in source and mirrors the text to a disk cache. refresh gives a new
 * list only when the served entries change, otherwise null. Without a served catalog, load falls
 * back to the cache and then to an empty offline list. parseCatalog is checked entry by entry.
 */
package gg.renlenix.shulkerpacks.api;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CatalogServer;

class CatalogLoaderTest {
    /**
     * These fields pass parseCatalog's file checks: a zip under the catalog host's packs/files
     * path and a 40-digit hex SHA-1 in mixed case.
     */
    static final String OK = "\"file\":\"https://catalog-host.example/packs/files/p.zip\","
            + "\"sha1\":\"0123456789abcdefABCDEF0123456789abcdef01\"";
    static final Path CACHE = Path.of(System.getProperty("standin.gameDir"), "config", "shulkerpacks-catalog.json");
    @TempDir static Path served;
    static CatalogServer server;

    @BeforeAll
    static void start() throws Exception {
        server = CatalogServer.start(served, Path.of(System.getProperty("javax.net.ssl.trustStore")).getParent());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** A fresh game session: nothing loaded yet, no cached copy, nothing served. */
    @BeforeEach
    void reset() throws Exception {
        // The loaded list and any in-flight load live in static fields; nulling them by reflection
        // stops a result from an earlier test being reused.
        for (String name : new String[]{"cachedEntries", "pendingLoad"}) {
            Field f = CatalogLoader.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        CatalogLoader.clearCache();
        // With no catalog.json served, a test that serves nothing gets no catalog from the host,
        // which is what sends load to its fallbacks.
        Files.deleteIfExists(served.resolve("catalog.json"));
    }

    static String p(String fields) {
        return "{\"source\":\"shulkerbox\"," + fields + "}";
    }

    static String file(String url, String hex) {
        // The hex argument is repeated to 40 characters: "a" gives a well-formed digest, "g" one
        // with a non-hex letter.
        return p("\"id\":\"f\",\"file\":\"" + url + "\",\"sha1\":\"" + hex.repeat(40) + "\"");
    }

    static String catalog(String... packs) {
        return "{\"packs\":[" + String.join(",", packs) + "]}";
    }

    static List<String> ids(List<PackEntry> l) {
        return l.stream().map(e -> e.id).toList();
    }

    static void serve(String json) throws Exception {
        Files.writeString(served.resolve("catalog.json"), json);
    }

    @Test
    void loadThenRefreshOnlyOnChange() throws Exception {
        serve(catalog(p("\"id\":\"a\"," + OK), p("\"id\":\"b\"," + OK)));
        assertEquals(List.of("a", "b"), ids(CatalogLoader.load().get(10, SECONDS)));
        assertEquals("catalog-host.example", CatalogLoader.source);
        assertEquals(Files.readString(served.resolve("catalog.json")), Files.readString(CACHE));
        assertNull(CatalogLoader.refresh().get(10, SECONDS));
        serve(catalog(p("\"id\":\"a\",\"title\":\"New\"," + OK), p("\"id\":\"b\"," + OK)));
        // Only a title changed and refresh still gives null, so a title edit alone does not count
        // as a change; swapping the order below does.
        assertNull(CatalogLoader.refresh().get(10, SECONDS));
        serve(catalog(p("\"id\":\"b\"," + OK), p("\"id\":\"a\"," + OK)));
        List<PackEntry> fresh = CatalogLoader.refresh().get(10, SECONDS);
        assertEquals(List.of("b", "a"), ids(fresh));
        // load now returns the very list refresh produced, so refresh replaces the loaded entries.
        assertSame(fresh, CatalogLoader.load().get(10, SECONDS));
        assertEquals(Files.readString(served.resolve("catalog.json")), Files.readString(CACHE));
    }

    @Test
    void refreshAfterClearCacheRewritesDiskCopy() throws Exception {
        serve(catalog(p("\"id\":\"a\"," + OK)));
        CatalogLoader.load().get(10, SECONDS);
        CatalogLoader.clearCache();
        // The served catalog is unchanged, yet after clearCache refresh returns the list again;
        // the next refresh is back to null.
        assertEquals(List.of("a"), ids(CatalogLoader.refresh().get(10, SECONDS)));
        assertNull(CatalogLoader.refresh().get(10, SECONDS));
        assertEquals(Files.readString(served.resolve("catalog.json")), Files.readString(CACHE));
    }

    @Test
    void loadFallsBackToCacheThenOffline() throws Exception {
        Files.createDirectories(CACHE.getParent());
        Files.writeString(CACHE, catalog(p("\"id\":\"c\"," + OK)));
        assertEquals(List.of("c"), ids(CatalogLoader.load().get(10, SECONDS)));
        assertEquals("cached", CatalogLoader.source);
        // Drops the result read from the first cache so the next load reads the disk copy again.
        reset();
        Files.writeString(CACHE, catalog());
        // An empty cached catalog gives an empty list and source "offline" rather than "cached".
        assertEquals(List.of(), CatalogLoader.load().get(10, SECONDS));
        assertEquals("offline", CatalogLoader.source);
    }

    @Test
    void parseCatalogKeepsValidEntriesOnly() {
        List<PackEntry> l = CatalogLoader.parseCatalog(catalog(
                p("\"id\":\"ok\"," + OK + ",\"poster\":\"\",\"uploader\":\"Up\",\"discordUser\":\"Dc\",\"author\":\"Au\","
                        + "\"image\":\"https://i/c.png\",\"images\":[\"https://i/c.png\",\"http://i/x.png\","
                        + "{\"url\":\"https://i/g.png\"},{}],\"tags\":[\"pvp\"]"),
                p("\"id\":\"u\"," + OK + ",\"author\":\"Unknown\""),
                "{\"source\":\"other\",\"id\":\"o\"," + OK + "}",
                p("\"id\":\"\"," + OK),
                p("\"id\":\"bad\"," + OK + ",\"downloads\":\"many\""),
                file("https://cdn.catalog-host.example/packs/files/p.zip", "a"),
                file("http://catalog-host.example/packs/files/p.zip", "a"),
                file("https://catalog-host.example/other/p.zip", "a"),
                file("https://catalog-host.example/packs/files/p.zip", "g"),
                "\"not an object\""));
        // Of ten entries only "ok" and "u" survive. The others have another source, an empty id, a
        // non-number download count, a file on another host, over http or outside packs/files, a
        // SHA-1 with a non-hex letter, or are not objects.
        assertEquals(List.of("ok", "u"), ids(l));
        PackEntry ok = l.get(0);
        // With poster empty, uploader wins over discordUser and author.
        assertEquals("Up", ok.author);
        // Images merge image and images, dropping the duplicate, the http link and the object
        // without url.
        assertEquals(List.of("https://i/c.png", "https://i/g.png"), ok.images);
        assertEquals(List.of("pvp", "community"), ok.tags);
        // An author of "Unknown" becomes empty.
        assertEquals("", l.get(1).author);
        assertEquals(List.of(), CatalogLoader.parseCatalog("{}"));
        assertThrows(IllegalStateException.class, () -> CatalogLoader.parseCatalog("[]"));
    }
}
