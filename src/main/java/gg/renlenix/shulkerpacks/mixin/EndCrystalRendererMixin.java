/*
 * Changes how end crystals render around a single call to method_3908. The head hook multiplies
 * state.field_53328 by crystalSpin and, for a non-unit crystalScale, pushes and scales the matrix
 * stack. The return hook pops that matrix. The instance flag shulkerpacks$pushed connects the two
 * hooks, so a pop happens only after a push made in the same call.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_10014;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_892;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Visual-only end crystal tweaks: spin speed and scale. A matrix pushed for
 * the scale at the head is popped again on return.
 */
@Mixin(class_892.class)
public class EndCrystalRendererMixin {
	/**
	 * Becomes true only after the push and scale have both run, and is cleared on return. Because
	 * it lives on the renderer instance, it assumes the head and return of one call are not
	 * interleaved with another call on the same renderer.
	 */
	@Unique
	private boolean shulkerpacks$pushed;

	@Inject(method = "method_3908(Lnet/minecraft/class_10014;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"), require = 0)
	private void shulkerpacks$head(class_10014 state, class_4587 matrices, class_11659 cameraState,
		class_12075 submitter, CallbackInfo ci) {
		// Reset first, so a value left over from an earlier call cannot trigger a pop with no
		// matching push.
		this.shulkerpacks$pushed = false;

		try {
			Config config = Config.INSTANCE;
			if (!VisualTweaks.isEnabled("crystal")) {
				return;
			}

			// Skipped at 1.0, where it would change nothing; a spin of 2.0 doubles the field, and
			// 0.5 halves it.
			if (config.crystalSpin != 1.0F) {
				state.field_53328 *= config.crystalSpin;
			}

			if (config.crystalScale != 1.0F) {
				// The push comes before the scale, so the pop in shulkerpacks$tail removes exactly
				// this scale and nothing drawn before it.
				matrices.method_22903();
				matrices.method_22905(config.crystalScale, config.crystalScale, config.crystalScale);
				this.shulkerpacks$pushed = true;
			}
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("crystal", error);
		}
	}

	@Inject(method = "method_3908(Lnet/minecraft/class_10014;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("RETURN"), require = 0)
	private void shulkerpacks$tail(class_10014 state, class_4587 matrices, class_11659 cameraState,
		class_12075 submitter, CallbackInfo ci) {
		// Any push made at the head is matched here on every return path of the method.
		if (this.shulkerpacks$pushed) {
			matrices.method_22909();
			this.shulkerpacks$pushed = false;
		}
	}
}
