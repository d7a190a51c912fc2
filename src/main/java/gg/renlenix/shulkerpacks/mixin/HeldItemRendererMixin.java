/*
 * Changes the held-item transform in method_3228 right after its first matrix push, so every
 * offset and scale here stays inside that push. Config supplies a separate offset and scale for
 * the main hand and the other hand, an extra Y offset for one item, and a width/height scale for
 * another. Any error disables the "hands" tweak.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class HeldItemRendererMixin {
	@Inject(method = "method_3228",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22903()V", ordinal = 0, shift = At.Shift.AFTER))
	private void shulkerpacks$transform(class_742 player, float frameInterp, float pitch, class_1268 hand,
		float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_11659 cameraState,
		int light, CallbackInfo ci) {
		try {
			if (!VisualTweaks.isEnabled("hands")) {
				return;
			}

			Config c = Config.INSTANCE;
			// Any hand other than class_1268.field_5808 takes the off* values.
			boolean mainHand = hand == class_1268.field_5808;
			float x = mainHand ? c.mainX : c.offX;
			float y = mainHand ? c.mainY : c.offY;
			float z = mainHand ? c.mainZ : c.offZ;
			float scale = mainHand ? c.mainScale : c.offScale;
			// shieldY is added on top of the Y value already chosen for the hand, and only when
			// the item is class_1802.field_8255.
			if (item.method_31574(class_1802.field_8255)) {
				y += c.shieldY;
			}

			// The translation comes before the scale, so the offset is in unscaled units: an x of
			// 0.1 with a scale of 0.5 still moves 0.1.
			matrices.method_46416(x, y, z);
			if (scale != 1.0F) {
				matrices.method_22905(scale, scale, scale);
			}

			// This multiplies with the hand scale and leaves Z unchanged; a hand scale of 0.8 with
			// totemHandW 1.5 gives an X factor of 1.2.
			if (item.method_31574(class_1802.field_8288) && (c.totemHandW != 1.0F || c.totemHandH != 1.0F)) {
				matrices.method_22905(c.totemHandW, c.totemHandH, 1.0F);
			}
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("hands", error);
		}
	}
}
