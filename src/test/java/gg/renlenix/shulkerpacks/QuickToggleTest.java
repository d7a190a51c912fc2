/*
 * Checks the favorite quick-toggle key against a fresh game directory holding one empty pack file,
 * Cool.ZIP, and a config listing two installed packs, of which only "cool" has its file present.
 * run() rebuilds that directory each time and returns the game output.
 */
package gg.renlenix.shulkerpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class QuickToggleTest {
    static final Path GAME = ConfigTest.DIR.getParent();

    static String run(String favorites, String... lines) throws Exception {
        ConfigTest.wipe(GAME);
        Files.createDirectories(ConfigTest.DIR);
        Files.write(Files.createDirectories(GAME.resolve("resourcepacks")).resolve("Cool.ZIP"), new byte[0]);
        Files.writeString(ConfigTest.FILE, "{\"ui033\":true,\"favorites\":[" + favorites
                + "],\"installed\":{\"gone\":\"Gone.zip\",\"cool\":\"Cool.ZIP\"}}");
        return GameRun.run(GAME, lines);
    }

    @Test
    void favoriteKeyTogglesFirstDownloadedFavorite() throws Exception {
        // the second press comes within 1.5 s of the first, the third after
        String out = run("\"gone\",\"cool\"", "bind key.shulkerpacks.favtoggle K",
                "press K", "tick", "press K", "tick 32", "press K", "tick");
        // Three presses give exactly two toasts, On and then Off for Cool, and the enabled list
        // shows file/Cool.ZIP before it falls back to vanilla alone.
        String packs = "[packs] enabled (bottom first): [vanilla";
        int on = out.indexOf("[toast] On: Cool: Favorite pack quick toggle");
        assertTrue(on > 0 && out.indexOf("[toast] Off: Cool: Favorite pack quick toggle") > on, out);
        assertEquals(2, out.split("\\[toast]", -1).length - 1, out);
        int enabled = out.indexOf(packs + ", file/Cool.ZIP]");
        assertTrue(enabled > 0 && out.lastIndexOf(packs + "]") > enabled, out);
    }

    @Test
    void noFavoriteToToggle() throws Exception {
        // "gone" is the only favorite and its file is absent, so nothing can be toggled.
        String out = run("\"gone\"", "bind key.shulkerpacks.favtoggle K", "press K", "tick");
        assertTrue(out.contains("[toast] No favorite to toggle: Heart a pack and download it first."), out);
    }
}
