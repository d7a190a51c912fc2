/*
 * Two hooks on class_1309. Every status byte handled while the entity's world reports method_8608
 * as true is passed to SafeModeCleanup.handleStatus. The returned swing duration of the local
 * player alone is divided by swingSpeed. Both catch any throwable and disable only their own
 * tweak.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.SafeModeCleanup;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {
	@Inject(method = "method_5711", at = @At("HEAD"), require = 0)
	private void shulkerpacks$pops(byte status, CallbackInfo ci) {
		try {
			// Casting through Object is needed because the mixin class is not a subtype of
			// class_1309 at compile time.
			class_1309 self = (class_1309) (Object) this;
			// Unlike the packet hook, this passes every status byte and does not check
			// popsEnabled.
			if (self.method_73183().method_8608() && VisualTweaks.isEnabled("pops")) {
				SafeModeCleanup.handleStatus(self, status);
			}
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("pops", error);
		}
	}

	/* Local-player swing duration, divided by the visual-only swing speed
	   multiplier (at least one tick). */
	@Inject(method = "method_6028", at = @At("RETURN"), cancellable = true, require = 0)
	private void shulkerpacks$swing(CallbackInfoReturnable<Integer> cir) {
		try {
			float mult = Config.INSTANCE.swingSpeed;
			if (mult == 1.0F || !VisualTweaks.isEnabled("swing")
				|| (Object) this != class_310.method_1551().field_1724) {
				return;
			}

			int duration = cir.getReturnValueI();
			// The result is rounded and then raised to at least 1: 6 ticks at speed 2.0 gives 3,
			// while at speed 20, round(0.3) = 0 is raised to 1.
			cir.setReturnValue(Math.max(1, Math.round(duration / mult)));
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("swing", error);
		}
	}
}
