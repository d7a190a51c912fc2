/*
 * Tests how Config reads, repairs, clamps and writes back its JSON file in the config directory
 * under the standin.gameDir property. load() writes a string to that file and runs Config.load,
 * and onDisk() parses what was written back with a plain Gson, so most tests check both the live
 * INSTANCE and the file. reset() wipes the directory and puts back a fresh INSTANCE and a cleared
 * RECOVERED flag before each test.
 */
package gg.renlenix.shulkerpacks;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigTest {
    static final Path DIR = Path.of(System.getProperty("standin.gameDir"), "config");
    static final Path FILE = DIR.resolve("shulkerpacks.json");

    static void wipe(Path p) throws IOException {
        if (Files.exists(p)) try (var s = Files.walk(p)) {
            // Reverse order visits children before their parent directory, so each directory is
            // already empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }

    static Config onDisk() throws IOException {
        return new Gson().fromJson(Files.readString(FILE), Config.class);
    }

    static Config load(String json) throws IOException {
        Files.writeString(FILE, json);
        Config.load();
        return Config.INSTANCE;
    }

    @BeforeEach
    void reset() throws IOException {
        wipe(DIR);
        Files.createDirectories(DIR);
        Config.INSTANCE = new Config();
        Config.RECOVERED = false;
    }

    @Test
    void damagedSettingsAtLaunch() throws Exception {
        // The text breaks off at the last key, so only favorites and installed can be salvaged
        // from it.
        String bad = "{\"favorites\":[\"a\"],\"installed\":{\"a\":\"A.zip\"},\"textSize\":";
        Files.writeString(FILE, bad);
        String out = GameRun.run(DIR.getParent(), "tick", "tick", "tick");
        // Splitting on the toast text yields one more part than it has matches, so this demands
        // exactly one damaged-settings toast; the next line places it before the echo of the
        // second "> tick".
        assertEquals(1, out.split("\\[toast] Shulker Util settings were damaged", -1).length - 1, out);
        assertTrue(out.indexOf("[toast] Shulker Util settings were damaged") < out.indexOf("> tick", out.indexOf("> tick") + 1));
        // The damaged text is kept unchanged beside the file, while the salvaged values are
        // written back into the file itself.
        assertEquals(bad, Files.readString(DIR.resolve("shulkerpacks.json.broken")));
        assertEquals(Map.of("a", "A.zip"), onDisk().installed);
        assertEquals(Set.of("a"), onDisk().favorites);
    }

    @Test
    void loadMissingEmptyValidAndDamagedFiles() throws IOException {
        Config.INSTANCE.textSize = 2;
        // With no file, load leaves the current INSTANCE as it is and creates nothing.
        Config.load();
        assertEquals(2, Config.INSTANCE.textSize);
        assertFalse(Files.exists(FILE));

        // An empty file gives defaults, such as textSize 1, and is rewritten with ui033 set.
        assertEquals(1, load("").textSize);
        assertTrue(onDisk().ui033);

        // Favorites keep their file order, a null installed map becomes empty, and totemScale 9 is
        // clamped to 2 without counting as damage.
        Config c = load("{\"ui033\":true,\"favorites\":[\"b\",\"a\"],\"installed\":null,\"totemScale\":9}");
        assertEquals(List.of("b", "a"), List.copyOf(c.favorites));
        assertEquals(Map.of(), c.installed);
        assertEquals(2f, c.totemScale);
        assertFalse(Config.RECOVERED);

        // a value of the wrong type ends the salvage: what came before it is kept
        c = load("{\"favorites\":[\"a\"],\"installed\":[1],\"blur\":true}");
        assertTrue(Config.RECOVERED);
        assertEquals(Set.of("a"), c.favorites);
        assertEquals(Map.of(), c.installed);
        assertEquals(Set.of("a"), onDisk().favorites);
    }

    @Test
    void sanitizeClamps() throws Exception {
        Config c = new Config(), d = new Config();
        // Every public float field is set to NaN; after sanitize, each one that is no longer NaN
        // must equal its value in a fresh Config.
        for (Field f : Config.class.getFields()) if (f.getType() == float.class) f.setFloat(c, Float.NaN);
        c.sanitize();
        for (Field f : Config.class.getFields())
            if (f.getType() == float.class && !Float.isNaN(f.getFloat(c)))
                assertEquals(f.getFloat(d), f.getFloat(c), f.getName());
        c.crossScale = Float.POSITIVE_INFINITY; c.hotbarY = 5; c.textSize = -1;
        // popHighAt 8 below popMidAt 10 is raised to 11, one above it; later popMidAt 0 becomes 2
        // and popHighAt 99 is capped at 20.
        c.popMidAt = 10; c.popHighAt = 8;
        c.sanitize();
        assertEquals(3f, c.crossScale);
        assertEquals(0f, c.hotbarY);
        assertEquals(0, c.textSize);
        assertEquals(11, c.popHighAt);
        c.popMidAt = 0; c.popHighAt = 99;
        c.sanitize();
        assertEquals(2, c.popMidAt);
        assertEquals(20, c.popHighAt);
    }

    @Test
    void lookMigrationRunsOnce() throws IOException {
        // bgOpacity and ui033 on file, bgOpacity after load; blur stays on only with ui033
        for (String[] k : new String[][]{{"0.46", "false", "0.18"}, {"0.6", "false", "0.6"}, {"0.46", "true", "0.46"}}) {
            // Of the three rows only 0.46 with ui033 false is lowered, to 0.18, and every load
            // writes ui033 back as true.
            Config c = load("{\"bgOpacity\":" + k[0] + ",\"blur\":true,\"ui033\":" + k[1] + "}");
            assertEquals(Float.parseFloat(k[2]), c.bgOpacity);
            assertEquals(k[1], "" + c.blur);
            assertTrue(onDisk().ui033);
        }
    }

    @Test
    void loadFromKeepsLocalDownloads() {
        Config.INSTANCE.installed.put("a", "A.zip");
        Config.INSTANCE.favorites.add("a");
        // loadFrom takes settings from the string but keeps the local installed and favorites; a
        // null myPacks entry is dropped, a null mixFlags replaced, and totemScale 7 clamped to 2.
        Config.loadFrom("{\"installed\":{\"b\":\"B.zip\"},\"favorites\":null,\"textSize\":2,"
                + "\"myPacks\":[null],\"mixFlags\":null,\"totemScale\":7}");
        Config c = Config.INSTANCE;
        assertEquals(Map.of("a", "A.zip"), c.installed);
        assertEquals(Set.of("a"), c.favorites);
        assertEquals(2, c.textSize);
        assertEquals(List.of(), c.myPacks);
        assertNotNull(c.mixFlags);
        assertEquals(2f, c.totemScale);
        // An empty string changes nothing, down to the same INSTANCE object, while malformed JSON
        // throws JsonParseException instead of being salvaged.
        Config.loadFrom("");
        assertSame(c, Config.INSTANCE);
        assertThrows(JsonParseException.class, () -> Config.loadFrom("{"));
    }

    @Test
    void resetVisualsKeepsWhatItLists() {
        Config c = Config.INSTANCE;
        c.strictFilter = false; c.textSize = 2; c.bgOpacity = 0.5f; c.ui033 = true;
        c.installed.put("a", "A.zip"); c.favorites.add("a"); c.allowSlugs.add("s");
        c.totemScale = 1.5f; c.popsEnabled = true; c.disabled.add("x");
        // The result is read back from INSTANCE, which resetVisuals may replace; filter, text
        // size, opacity, ui033 and the pack lists survive, while totemScale, popsEnabled and
        // disabled return to defaults.
        c.resetVisuals();
        Config r = Config.INSTANCE;
        assertFalse(r.strictFilter);
        assertEquals(2, r.textSize);
        assertEquals(0.5f, r.bgOpacity);
        assertTrue(r.ui033);
        assertEquals(Map.of("a", "A.zip"), r.installed);
        assertEquals(Set.of("a"), r.favorites);
        assertEquals(List.of("s"), r.allowSlugs);
        assertEquals(1f, r.totemScale);
        assertFalse(r.popsEnabled);
        assertTrue(r.disabled.isEmpty());
    }
}
