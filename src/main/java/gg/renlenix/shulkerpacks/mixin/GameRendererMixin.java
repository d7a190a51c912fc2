/*
 * Cancels class_757.method_3198 before any of its body runs, so none of its changes to the matrix
 * stack apply, when Config.noHurtCam is set and the "hurtcam" tweak is active. A throw disables
 * "hurtcam" rather than breaking rendering.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererMixin {
	@Inject(method = "method_3198", at = @At("HEAD"), cancellable = true, require = 0)
	private void shulkerpacks$noHurtCam(class_4587 matrices, float tickDelta, CallbackInfo ci) {
		try {
			if (Config.INSTANCE.noHurtCam && VisualTweaks.isEnabled("hurtcam")) {
				ci.cancel();
			}
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("hurtcam", error);
		}
	}
}
