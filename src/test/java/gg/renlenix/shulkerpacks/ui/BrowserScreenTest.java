/*
 * Drives the pack browser end to end. One CatalogServer serves a three-pack catalog, the pack
 * files and an icon, and four scripted GameRun sessions run once before all tests over two game
 * folders. Each session's output and config snapshots land in static fields; tests cut the output
 * at "# marker" lines with part() and check order with before(). The sessions run in order over
 * shared folders: the packs session downloads good.zip and the installed session then deletes it.
 */
package gg.renlenix.shulkerpacks.ui;

import static org.junit.jupiter.api.Assertions.*;

import gg.renlenix.shulkerpacks.GameRun;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CatalogServer;

/**
 * The browser in the stand-in game, against a catalog of three packs: "good", "bad" (wrong SHA-1,
 * most downloads, so listed first) and "weak" (too few downloads for strict filtering). Lines such
 * as "# list" mark the parts that each test reads. Coordinates are those the 427x240 layout gives.
 */
class BrowserScreenTest {
    @TempDir static Path tmp;
    static Path packsDir, visualsDir;
    static String packs, installed, visuals, reset, configAfterDownload, configAfterVisuals;
    static boolean goodSaved;

    /**
     * Builds a catalog entry with a description, one gallery image, an icon, a combat tag and a
     * file under packs/files, so only the title, downloads and SHA-1 differ between packs.
     */
    static String pack(String id, String title, int downloads, String sha1) {
        return "{\"source\":\"shulkerbox\",\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"downloads\":" + downloads
                + ",\"description\":\"A clean PvP pack with short swords for crystal fights.\",\"gallery\":1,"
                + "\"image\":\"https://catalog-host.example/packs/img.png\",\"tags\":[\"combat\"],"
                + "\"file\":\"https://catalog-host.example/packs/files/" + id + ".zip\",\"sha1\":\"" + sha1 + "\"}";
    }

    @BeforeAll
    static void play() throws Exception {
        Path files = Files.createDirectories(tmp.resolve("served/files"));
        byte[] zip = "good pack".getBytes();
        Files.write(files.resolve("good.zip"), zip);
        Files.write(files.resolve("bad.zip"), zip);
        // A 4 × 4 transparent PNG is served as every pack's icon.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", tmp.resolve("served/img.png").toFile());
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(zip)).toUpperCase();
        Files.writeString(tmp.resolve("served/catalog.json"), "{\"packs\":[" + pack("good", "Good PvP Pack", 5000, sha1)
                + "," + pack("bad", "Bad Crystal Pack", 90000, "0".repeat(40)) + "," + pack("weak", "Weak Pack", 10, sha1) + "]}");
        // resourcepacks/extra is created so the Installed page has a folder pack, file/extra,
        // besides downloads; packsDir is tmp/packs.
        packsDir = Files.createDirectories(tmp.resolve("packs/resourcepacks/extra")).getParent().getParent();
        Path config = Files.createDirectories(tmp.resolve("visuals/config/shulkerpacks-backups")).getParent();
        visualsDir = config.getParent();
        // Records p and good as installed and p as a favourite, but no good.zip is ever written
        // under visualsDir.
        Files.writeString(config.resolve("shulkerpacks.json"), "{\"ui033\":true,\"installed\":{\"p\":\"p.zip\",\"good\":\"good.zip\"},\"favorites\":[\"p\"]}");
        // The older backup sets crystalScale 0.5 with an empty installed map; the restore test
        // expects that scale back while p.zip stays recorded.
        Files.writeString(config.resolve("shulkerpacks-backups/backup-1700000000000.json"), "{\"installed\":{},\"favorites\":[\"p\"],\"crystalScale\":0.5}");
        Files.writeString(config.resolve("shulkerpacks-backups/backup-1800000000000.json"), "{\"crystalScale\":0.8}");

        CatalogServer server = CatalogServer.start(tmp.resolve("served"), Path.of(System.getProperty("javax.net.ssl.trustStore")).getParent());
        try {
            // tick 60 gives the catalog load time to finish before the list renders, and tick 20
            // after each Download lets the file arrive. K is bound to the favourite toggle and
            // pressed after leaving the browser.
            packs = GameRun.run(packsDir, "tick", "press J", "tick 60", "# list", "render",
                    "# download", "click Good PvP Pack", "click Download", "tick 20",
                    "# bad", "click < Back", "click Bad Crystal Pack", "click Download", "tick 20", "render",
                    "# heart", "click < Back", "render", "click 401 120", "render",
                    "# key", "bind key.shulkerpacks.favtoggle K", "press ESCAPE", "tick", "press K", "tick 2",
                    "# about", "press J", "tick 2", "click About", "render",
                    "# esc", "press ESCAPE", "open packs", "click 51 16", "press ESCAPE");
            // These snapshots are taken now, before the next session deletes good.zip from this
            // same folder.
            goodSaved = Files.exists(packsDir.resolve("resourcepacks/good.zip"));
            configAfterDownload = Files.readString(packsDir.resolve("config/shulkerpacks.json"));
            // file/good.zip is the third row: Top and Delete at its right.
            installed = GameRun.run(packsDir, "tick", "press J", "tick 2", "click Installed", "click file/extra",
                    "click 335 96", "click 381 96");
            visuals = GameRun.run(visualsDir, "tick", "join", "crystal", "chat hello", "press J", "tick 2",
                    "click PvP Visuals", "click Backups", "render", "# restore", "click 391 96", "frame",
                    "# slider", "click Sliders", "render", "drag 220 95 420 95", "frame",
                    "# hurt", "click Toggles", "click No hurt cam", "hurt", "frame", "click Tweaks", "click hurtcam", "hurt", "frame",
                    "# editor", "click Edit layout", "render", "drag 200 230 240 200", "render", "press ESCAPE", "render");
            configAfterVisuals = Files.readString(visualsDir.resolve("config/shulkerpacks.json"));
            reset = GameRun.run(visualsDir, "tick", "join", "crystal", "press J", "tick 2", "click PvP Visuals",
                    "click Backups", "# reset", "click Reset visuals", "frame",
                    "# text", "click Display", "render", "# large", "click Large", "render", "# stale", "click Browse", "tick 20", "render");
        } finally {
            server.stop();
        }
    }

    /** The output from the marker line to the next one. */
    static String part(String out, String marker) {
        // The +1 skips the '>' so the search from index 1 finds the following marker. A missing
        // marker gives -1, and adding 1 makes the whole output the part.
        String rest = out.substring(out.indexOf("> # " + marker + "\n") + 1);
        int end = rest.indexOf("> # ", 1);
        return end < 0 ? rest : rest.substring(0, end);
    }

    static void before(String text, String first, String second) {
        // If the second text is missing its index is -1 and the check fails, so both texts must
        // appear.
        assertTrue(text.indexOf(first) >= 0 && text.indexOf(first) < text.indexOf(second), first + " before " + second + " in\n" + text);
    }

    static String config() throws Exception {
        return Files.readString(visualsDir.resolve("config/shulkerpacks.json"));
    }

    @Test
    void listsFilteredPacksInScoreOrderWithSource() {
        String list = part(packs, "list");
        assertTrue(list.contains("\"Source: catalog-host.example\""), list);
        // bad has the most downloads, so the score puts it first.
        before(list, "\"Bad Crystal Pack\"", "\"Good PvP Pack\"");
        // weak, with 10 downloads, is filtered out: neither listed nor recorded.
        assertFalse(list.contains("Weak Pack") || configAfterDownload.contains("\"weak\""), list + configAfterDownload);
    }

    @Test
    void downloadSavesRecordsAndEnablesOnTop() {
        assertTrue(goodSaved);
        assertTrue(configAfterDownload.contains("\"good\": \"good.zip\""), configAfterDownload);
        // Bottom first: the downloaded pack is enabled above vanilla.
        assertTrue(part(packs, "download").contains("[packs] enabled (bottom first): [vanilla, file/good.zip]"), packs);
        // The visualsDir config recorded good.zip but the file never existed there, so the entry
        // shows without its Installed label.
        assertTrue(part(reset, "stale").contains("\"Good PvP Pack\"") && !part(reset, "stale").contains(" Installed\""), reset);
    }

    @Test
    void wrongSha1ShowsTheErrorAndLeavesNoFile() {
        assertTrue(part(packs, "bad").contains("\"SHA-1 mismatch, download"), packs);
        assertFalse(Files.exists(packsDir.resolve("resourcepacks/bad.zip")));
        assertFalse(configAfterDownload.contains("\"bad\": \"bad.zip\""), configAfterDownload);
    }

    @Test
    void heartPinsFirstAndFavoriteKeyTogglesIt() {
        String heart = part(packs, "heart");
        // Only the output after the heart click counts: pinning good as a favourite lifts it above
        // bad.
        before(heart.substring(heart.indexOf("> click 401 120")), "\"Good PvP Pack\"", "\"Bad Crystal Pack\"");
        assertTrue(configAfterDownload.contains("\"favorites\": [\n    \"good\""), configAfterDownload);
        // After leaving the browser, K takes good out of favourites and a toast reports it.
        assertTrue(part(packs, "key").contains("[toast] Off: good"), packs);
    }

    @Test
    void installedPageSwitchesRaisesAndDeletes() throws Exception {
        // Clicking file/extra enables it alone; Top then puts file/good.zip on top, before Delete
        // removes the file and its config record.
        before(installed, "enabled (bottom first): [vanilla, file/extra]\n", "enabled (bottom first): [vanilla, file/extra, file/good.zip]");
        assertFalse(Files.exists(packsDir.resolve("resourcepacks/good.zip")), installed);
        assertFalse(Files.readString(packsDir.resolve("config/shulkerpacks.json")).contains("good.zip"));
    }

    @Test
    void aboutShowsVersionAndKey() {
        String about = part(packs, "about");
        assertTrue(about.contains("\"Version 0.3.3\"") && about.contains("\"Open key: J\""), about);
    }

    @Test
    void escapeReturnsToThePackScreen() {
        String esc = part(packs, "esc");
        assertTrue(esc.contains("[screen] BrowserScreen"), esc);
        // After the last ESCAPE, the final screen logged is class_5375, not the browser.
        assertTrue(esc.substring(esc.lastIndexOf("[screen]")).startsWith("[screen] class_5375\n"), esc);
    }

    @Test
    void restoringTheOlderBackupBringsItsValuesAndKeepsDownloads() {
        assertTrue(part(visuals, "restore").contains("scale 0.500 0.500 0.500"), visuals);
        assertTrue(configAfterVisuals.contains("\"p\": \"p.zip\""), configAfterVisuals);
    }

    @Test
    void crystalScaleSliderChangesFrameAndFile() {
        // Dragging the slider handle from 220 to 420 gives scale 1.5 in both the frame and the
        // file.
        assertTrue(part(visuals, "slider").contains("scale 1.500 1.500 1.500"), visuals);
        assertTrue(configAfterVisuals.contains("\"crystalScale\": 1.5"), configAfterVisuals);
    }

    @Test
    void hurtcamTweakOffBringsTheTiltBack() {
        String hurt = part(visuals, "hurt");
        // With No hurt cam on, a hit shows no tilt; switching the hurtcam tweak off brings back a
        // 14-degree tilt despite that toggle.
        before(hurt, "hurt tilt none", "hurt tilt 14.0 deg");
    }

    @Test
    void editorMovesHotbarAndHidesChatWhileOpen() {
        // Splitting at "> render" puts the first editor frame at [1], the frame after the drag at
        // [2] and the one after ESCAPE at [3].
        String[] frames = part(visuals, "editor").split("> render");
        assertTrue(frames[1].contains("fill 122,218 304,240 #FF000000") && !frames[1].contains("<Player> hello"), frames[1]);
        // The drag of +40, -30 moves the hotbar fill from 122,218 to 162,188. Chat stays hidden
        // until the editor closes, and the new position is kept.
        assertTrue(frames[2].contains("fill 162,188 344,210 #FF000000") && !frames[2].contains("<Player> hello"), frames[2]);
        assertTrue(frames[3].contains("fill 162,188 344,210 #FF000000") && frames[3].contains("<Player> hello"), frames[3]);
    }

    @Test
    void resetVisualsKeepsDownloadsAndFavorites() throws Exception {
        assertTrue(part(reset, "reset").contains("scale 1.000 1.000 1.000"), reset);
        String config = config();
        // Reset visuals zeroes hotbarX and turns noHurtCam off, but keeps p.zip and the favourite
        // p.
        assertTrue(config.contains("\"hotbarX\": 0.0") && config.contains("\"noHurtCam\": false"), config);
        assertTrue(config.contains("\"p\": \"p.zip\"") && config.contains("\"favorites\": [\n    \"p\""), config);
    }

    @Test
    void textSizeSwitchesTheFont() {
        // Text size picks the font: ui by default, ui_l after choosing Large.
        assertTrue(part(reset, "text").contains("\"Text size\" font=shulkerpacks:ui "), reset);
        assertTrue(part(reset, "large").contains("\"Text size\" font=shulkerpacks:ui_l "), reset);
    }
}
