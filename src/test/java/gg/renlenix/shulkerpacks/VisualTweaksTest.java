/*
 * Checks how tweaks are switched on and off. With serverFriendly set, "hurtcam" reads as off,
 * while "crystal" and an id that is not listed read as on. A crash report turns a tweak off and
 * saves the config once. A config file that lists "hud" makes a game run draw the totem without
 * the "2" count text.
 */
package gg.renlenix.shulkerpacks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisualTweaksTest {

    @Test
    void serverFriendlyHoldsOffTheUnsafeTweaksAndACrashTurnsOneOffOnceAndSaves() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("shulkerpacks.json");
        // Config.INSTANCE is static shared state, so the file is deleted and a fresh Config is set
        // first. That makes the save done by disableAfterCrash visible and keeps settings from
        // earlier tests out.
        Files.deleteIfExists(file);
        Config.INSTANCE = new Config();
        Config.INSTANCE.serverFriendly = true;
        assertFalse(VisualTweaks.isEnabled("hurtcam"));
        assertTrue(VisualTweaks.isEnabled("crystal"));
        assertTrue(VisualTweaks.isEnabled("unknown"));

        VisualTweaks.disableAfterCrash("crystal", new IllegalStateException("boom"));
        assertFalse(VisualTweaks.isEnabled("crystal"));
        assertTrue(Files.readString(file).contains("\"crystal\""));
        // A second crash of the same tweak neither alerts nor saves again.
        Files.delete(file);
        VisualTweaks.disableAfterCrash("crystal", new IllegalStateException("again"));
        assertFalse(Files.exists(file));
    }

    @Test
    void theHudIdSwitchesTheModsHudOff(@TempDir Path game) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/shulkerpacks.json"), "{\"disabled\":[\"hud\"]}");
        String out = GameRun.run(game, "tick", "join", "give totem 2", "render");
        assertTrue(out.contains("[draw] item 1 totem"), out);
        assertFalse(out.contains("\"2\""), out);
    }
}
