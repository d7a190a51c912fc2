/*
 * Replaces the drawing in method_25394 when field_18219 is true and the system property
 * shulkerutil.vanillaReload is not "true". The replacement draws what lies behind the overlay,
 * then a purple gradient wash, an icon and wordmark loaded once from the mod's resources, and a
 * smoothed progress bar. The shadowed fields carry state between frames: timestamps for fade-in
 * and fade-out, and the smoothed progress. Once fade-out has run for two seconds, it calls
 * field_18217.method_18502(null).
 */
package gg.renlenix.shulkerpacks.mixin;

import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_425.class)
public abstract class SplashOverlayMixin {
	@Shadow @Final private class_310 field_18217;
	@Shadow @Final private class_4011 field_17767;
	@Shadow @Final private boolean field_18219;

	/**
	 * field_17770 keeps the smoothed progress between frames; field_18220 and field_17771 are
	 * millisecond timestamps, and -1 marks a timestamp that has not been set.
	 */
	@Shadow private float field_17770;
	@Shadow private long field_17771;
	@Shadow private long field_18220;

	/**
	 * Identifiers under which the decoded images are registered through method_1531().method_4616
	 * on the first successful load.
	 */
	private static final class_2960 SU_WORD_ID = class_2960.method_60655("shulkerpacks", "reload/wordmark");
	private static final class_2960 SU_ICON_ID = class_2960.method_60655("shulkerpacks", "reload/icon");
	/**
	 * Pixel sizes read from the images; suIconW serves as both width and height, so the icon is
	 * always sampled and drawn as a square.
	 */
	private static int suWordW;
	private static int suWordH;
	private static int suIconW;
	/**
	 * suLoaded makes loading one-shot: after the first attempt succeeds or fails, suOk is returned
	 * and loading is never retried.
	 */
	private static boolean suLoaded;
	private static boolean suOk;

	/* Alpha of the shulker-purple backdrop tint. */
	private static final float TINT = 0.4f;

	private static boolean suTextures(class_310 client) {
		if (suLoaded) return suOk;
		suLoaded = true;
		// Both streams close when the block exits. Any throwable while reading, decoding or
		// registering leaves suOk false, and the overlay then draws only the wash and the bar.
		try (InputStream is = SplashOverlayMixin.class.getResourceAsStream("/assets/shulkerpacks/textures/gui/wordmark.png");
			 InputStream icon = SplashOverlayMixin.class.getResourceAsStream("/assets/shulkerpacks/icon.png")) {
			class_1011 word = class_1011.method_4309(is);
			class_1011 ico = class_1011.method_4309(icon);
			suWordW = word.method_4307();
			suWordH = word.method_4323();
			suIconW = ico.method_4307();
			client.method_1531().method_4616(SU_WORD_ID, new class_1043(() -> "shulkerutil wordmark", word));
			client.method_1531().method_4616(SU_ICON_ID, new class_1043(() -> "shulkerutil icon", ico));
			suOk = true;
		} catch (Throwable t) {
			suOk = false;
		}
		return suOk;
	}

	@Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
	private void shulkerpacks$render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Returning before ci.cancel() lets the method's own body run instead; Boolean.getBoolean
		// is true only when the property equals "true", ignoring case.
		if (!field_18219 || Boolean.getBoolean("shulkerutil.vanillaReload")) return;
		ci.cancel();

		int sw = context.method_51421();
		int sh = context.method_51443();

		long time = class_156.method_658();
		// The first frame stamps the start time, so fade-in counts from that frame.
		if (field_18220 == -1L) field_18220 = time;
		float fadeOut = field_17771 > -1L ? (float)(time - field_17771) / 1000.0f : -1.0f;
		float fadeIn = (float)(time - field_18220) / 500.0f;
		// Fade-in reaches full alpha after 500 ms (250 ms gives 0.5). After fade-out starts, alpha
		// keeps its fade-in value for one second, then falls to 0 over the next second; a fadeOut
		// of 1.5 gives 0.5.
		float a = fadeOut >= 1.0f
			? 1.0f - class_3532.method_15363(fadeOut - 1.0f, 0.0f, 1.0f)
			: class_3532.method_15363(fadeIn, 0.0f, 1.0f);

		// What lies behind is drawn first, so the translucent wash shows it through.
		if (field_18217.field_1755 != null) {
			field_18217.field_1755.method_47413(context, 0, 0, delta);
		} else {
			field_18217.field_1705.method_72738();
		}

		context.method_71048();
		/* translucent shulker-purple wash over the world — see-through look */
		context.method_25296(0, 0, sw, sh, withAlpha(0x7A4BC8, TINT * a), withAlpha(0x4A1F8A, (TINT + 0.05f) * a));

		int cx = sw / 2;
		int cy = sh / 2;
		/* one scale knob for everything: wordmark, icon, gap, bar thickness */
		int s = Math.max(1, Math.min(sw / 150, sh / 70));

		// Images are drawn at one eighth of their pixel size times s, with integer division: a
		// 400x64 wordmark at s = 3 draws as 150x24.
		int wordDrawW = suWordW / 8 * s;
		int wordDrawH = suWordH / 8 * s;
		/* icon big enough to read at a glance */
		int iconSize = 16 * Math.max(2, s * 2);
		int gap = 3 * s;
		int barH = Math.max(2, s);
		// Stacks icon, double gap, wordmark, gap and bar, then centres the stack vertically; at s
		// = 3 with a 24-pixel wordmark, totalH = 96 + 18 + 24 + 9 + 3 = 150, so with sh = 270, top
		// = 135 - 75 = 60.
		int totalH = iconSize + gap * 2 + wordDrawH + gap + barH;
		int top = cy - totalH / 2;
		// Puts the overlay alpha in the top byte of white, used as a tint for both images.
		int col = class_3532.method_15340((int)(a * 255.0f), 0, 255) << 24 | 0xFFFFFF;

		if (suTextures(field_18217)) {
			/* small shulker above the wordmark */
			context.method_25293(class_10799.field_56883, SU_ICON_ID, cx - iconSize / 2, top,
				0.0f, 0.0f, iconSize, iconSize, suIconW, suIconW, suIconW, suIconW, col);
			// The split halving shifts the wordmark by integer rounding: with cx 240, a width of
			// 150 and s = 3, x = 240 - 73 - 1 = 166.
			context.method_25293(class_10799.field_56883, SU_WORD_ID, cx - (wordDrawW - s) / 2 - s / 2, top + iconSize + gap * 2,
				0.0f, 0.0f, wordDrawW, wordDrawH, suWordW, suWordH, suWordW, suWordH, col);
		}

		/* progress bar: thin shulker-purple line right below the wordmark */
		int barW = Math.min(sw / 2, Math.max(wordDrawW, 160));
		// barW is the larger of 160 and the wordmark width, but never more than half the screen;
		// at sw = 480 it is 160, so barX = 160.
		int barX = cx - barW / 2;
		int barY = top + iconSize + gap * 2 + wordDrawH + gap;
		float fillReal = field_17767.method_18229();
		// Each frame moves the stored value 5% of the way toward the real progress: a stored 0.5
		// with a real 1.0 becomes 0.525.
		float fill = class_3532.method_15363(field_17770 * 0.95f + fillReal * (1.0f - 0.95f), 0.0f, 1.0f);
		// Written back so the next frame continues smoothing from this value.
		field_17770 = fill;
		// Before fade-out, fadeOut is -1, which clamps to 0 and leaves full bar alpha. During
		// fade-out the bar fades over the first second (0.5 s halves it), and at 1 s it stops
		// being drawn.
		if (fadeOut < 1.0f) {
			float barAlpha = a * (1.0f - class_3532.method_15363(fadeOut, 0.0f, 1.0f));
			context.method_25294(barX, barY, barX + barW, barY + barH, withAlpha(0x1A0D2A, 0.45f * barAlpha));
			// The filled part is at least barH wide, so a bar at zero progress still shows a
			// square.
			context.method_25294(barX, barY, barX + Math.max(barH, (int)(barW * fill)), barY + barH, withAlpha(0xB98CFF, barAlpha));
		}

		// At two seconds of fade-out, alpha has reached 0, so the overlay is already invisible
		// when this call runs.
		if (fadeOut >= 2.0f) field_18217.method_18502(null);
	}

	private static int withAlpha(int color, float a) {
		// Clamps a * 255 to 0..255 and replaces the top byte: 0x7A4BC8 at 0.4 gives an alpha of
		// 102, so the result is 0x667A4BC8.
		int alpha = class_3532.method_15340((int)(a * 255.0f), 0, 255);
		return alpha << 24 | (color & 0xFFFFFF);
	}
}
