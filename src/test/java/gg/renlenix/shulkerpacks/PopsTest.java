/*
 * Runs one game with pops, popMidAt 2 and kill lightning turned on in its config file, and keeps
 * the output of each "render" and "frame" input so each test can inspect its own snapshot by
 * index. The comments beside the inputs give those indexes.
 */
package gg.renlenix.shulkerpacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Totem pops counted from entity status packets: pops list, name tag, kill effects, forgetting. */
class PopsTest {

    /** The output of each "render" and "frame" line of one game run, in order. */
    static final List<String> FRAMES = new ArrayList<>();

    @BeforeAll
    static void play() throws Exception {
        // A directory of its own keeps this run's config apart from the config directory the other
        // tests wipe and rewrite.
        Path dir = Path.of(System.getProperty("standin.gameDir"), "pops");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/shulkerpacks.json"),
                "{\"popsEnabled\":true,\"popMidAt\":2,\"killLightning\":true}");
        String out = GameRun.run(dir, "join", "tick", "spawn Steve", "status Steve 35", "status Steve 35",
                "render", "frame",                                          // 0, 1
                "status Steve 3", "frame", "render",                        // 2, 3
                "status Steve 35", "render", "chat /su reset", "render",    // 4, 5
                // popsEnabled is off after the reset: only the entity's status handler counts.
                "status Steve 35", "status Steve 35", "render",             // 6
                "leave", "tick", "join", "spawn Steve", "render");          // 7
        // Each input appears in the output after "\n> ", so splitting there leaves every part
        // starting with the command that produced it.
        for (String part : out.split("\n> ")) {
            if (part.startsWith("render") || part.startsWith("frame")) FRAMES.add(part);
        }
        // Exactly eight snapshots, indexes 0 to 7, are needed or the tests would read the wrong
        // ones.
        assertEquals(8, FRAMES.size(), out);
    }

    @Test
    void twoPopsCountOnceEachInListAndNameTag() {
        assertTrue(FRAMES.get(0).contains("\"Steve\" font=minecraft:default #FFFFFFFF"), FRAMES.get(0));
        // Count 2 at popMidAt 2 takes popMidHue 0.14.
        assertTrue(FRAMES.get(0).contains("\"2\" font=minecraft:default #FFFFD600"), FRAMES.get(0));
        // Two status 35 lines give a count of 2, shown as "-2" after a grey separator in the same
        // colour as in the list.
        assertTrue(FRAMES.get(1).contains("name tag \"Steve\" + \" | \" #AAAAAA + \"-2\" #FFD600"), FRAMES.get(1));
    }

    @Test
    void deathShowsLightningAndDropsCount() {
        // After the status 3 line a lightning bolt appears at the entity's position and the name
        // tag loses its count; the next render no longer lists Steve.
        assertTrue(FRAMES.get(2).contains("lightning_bolt #-") && FRAMES.get(2).contains(" at 3.00 64.00 0.00"), FRAMES.get(2));
        assertTrue(FRAMES.get(2).contains("name tag \"Steve\"\n"), FRAMES.get(2));
        assertFalse(FRAMES.get(3).contains("Steve"), FRAMES.get(3));
    }

    @Test
    void resetForgetsCounts() {
        // The one status 35 after that counts from 1 again, and /su reset clears it from the list.
        assertTrue(FRAMES.get(4).contains("\"1\" font="), FRAMES.get(4));
        assertFalse(FRAMES.get(5).contains("Steve"), FRAMES.get(5));
    }

    @Test
    void statusHandlerAloneCountsEveryPop() {
        // Two more status 35 lines after the reset still add up to 2.
        assertTrue(FRAMES.get(6).contains("\"2\" font="), FRAMES.get(6));
    }

    @Test
    void leavingForgetsCounts() {
        // Leaving the world and joining again drops the earlier count.
        assertFalse(FRAMES.get(7).contains("Steve"), FRAMES.get(7));
    }
}
