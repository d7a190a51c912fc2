/*
 * Checks CornerTextures in three ways: the alpha of a filled corner, a ring and a shadow; icons
 * read from PNGs, with a blank texture for a missing name; and that over three browser frames each
 * generated texture is made once and drawn at the size it was made with.
 */
package gg.renlenix.shulkerpacks.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.renlenix.shulkerpacks.GameRun;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1011;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CornerTexturesTest {

    @BeforeAll
    static void client() {
        // image() reaches textures through class_310.method_1551(), so a class_310 is built once
        // before the tests.
        new class_310();
    }

    static class_1011 image(CornerTextures.CornerTexture texture) {
        return class_310.method_1551().method_1531().method_4619(texture.texture()).method_4525();
    }

    @Test
    void cornerRingAndShadowAreOpaqueInsideAndClearOutside() {
        class_1011 filled = image(CornerTextures.roundedCorner(4, 0.0f));
        class_1011 ring = image(CornerTextures.roundedCorner(4, 1.0f));
        CornerTextures.CornerTexture shadowTexture = CornerTextures.shadowCorner(4, 4);
        class_1011 shadow = image(shadowTexture);
        // The side is twice the outer radius: shadowCorner(4, 4) reaches radius 8, giving 16.
        // Likewise shadow_8_8 gives 32 and corner_8 gives 16.
        assertEquals(16, shadowTexture.width());
        // Texel (3, 3) is next to the middle of the 8 × 8 circle, (0, 0) its clear corner.
        assertEquals(0xFFFFFFFF, filled.method_61940(3, 3));
        // >>> 24 keeps the top byte of the pixel, its alpha.
        assertEquals(0, filled.method_61940(0, 0) >>> 24);
        // With 1.0f only the circle's edge is opaque: (0, 3) lies on it, (3, 3) inside it.
        assertTrue(ring.method_61940(0, 3) >>> 24 > 0xE0);
        assertEquals(0, ring.method_61940(3, 3) >>> 24);
        assertEquals(0, ring.method_61940(0, 0) >>> 24);
        // The shadow is opaque just outside radius 4 and fades out by radius 8.
        assertTrue(shadow.method_61940(7, 3) >>> 24 > 0xF0);
        assertTrue(shadow.method_61940(7, 1) >>> 24 < shadow.method_61940(7, 2) >>> 24);
        assertEquals(0, shadow.method_61940(7, 7) >>> 24);
        assertEquals(0, shadow.method_61940(0, 0) >>> 24);
    }

    @Test
    void iconsComeFromTheirPngAndAMissingOneIsBlank() {
        CornerTextures.CornerTexture heart = CornerTextures.icon("heart");
        assertEquals(8, heart.width());
        // A second call for the same name gives an equal texture.
        assertEquals(heart, CornerTextures.icon("heart"));
        CornerTextures.CornerTexture missing = CornerTextures.icon("missing");
        assertEquals(0, image(missing).method_61940(0, 0) >>> 24);
    }

    @Test
    void browserFramesMakeEachTextureOnce() throws Exception {
        String out = GameRun.run(Path.of(System.getProperty("standin.gameDir"), "corners"),
                "chat /su", "tick", "render", "render", "render");
        Matcher made = Pattern.compile("\\[texture\\] shulkerpacks:ui/(\\S+) (\\d+x\\d+)").matcher(out);
        int count = 0;
        while (made.find()) {
            count++;
            String id = made.group(1);
            // The first and last creation lines for an id coincide, so it was made only once
            // across all three frames.
            assertEquals(out.indexOf("[texture] shulkerpacks:ui/" + id + " "),
                    out.lastIndexOf("[texture] shulkerpacks:ui/" + id + " "), id + " made twice:\n" + out);
            // Drawn with the size it was made with.
            assertTrue(Pattern.compile("\\[draw\\] texture shulkerpacks:ui/" + Pattern.quote(id) + " .* size="
                    + made.group(2) + " ").matcher(out).find(), id + " not drawn:\n" + out);
        }
        assertTrue(out.contains("[texture] shulkerpacks:ui/corner_8_0.0 16x16"), out);
        assertTrue(out.contains("[texture] shulkerpacks:ui/shadow_8_8 32x32"), out);
        // At least four textures were made, and splitting at "\n> render" gives four pieces, so
        // exactly three renders ran.
        assertTrue(count >= 4 && out.split("\n> render").length == 4, out);
    }
}
