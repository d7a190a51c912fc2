/*
 * Hooks method_3051 for one particle type, class_2398.field_11220. One hook scales its count
 * argument by popParticles, and the other cancels the call whenever the count it receives is zero
 * or less. Both sit at HEAD, and only the scaling hook disables its tweak on error.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_702;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_702.class)
public class ParticleManagerMixin {
	/* Scales the totem particle burst on pop (count multiplier). */
	@ModifyVariable(method = "method_3051(Lnet/minecraft/class_1297;Lnet/minecraft/class_2394;I)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
	private int shulkerpacks$popAmount(int value, class_1297 entity, class_2394 parameters) {
		try {
			if (parameters != class_2398.field_11220 || !VisualTweaks.isEnabled("popparticles")) {
				return value;
			}

			// Math.round on the float product: 16 with 0.5 gives 8, 16 with 0.02 gives round(0.32)
			// = 0, and a multiplier of 0 always gives 0.
			return Math.round(value * Config.INSTANCE.popParticles);
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("popparticles", error);
			return value;
		}
	}

	@Inject(method = "method_3051(Lnet/minecraft/class_1297;Lnet/minecraft/class_2394;I)V", at = @At("HEAD"), cancellable = true, require = 0)
	private void shulkerpacks$popNone(class_1297 entity, class_2394 parameters, int count, CallbackInfo ci) {
		// No try/catch and no tweak check here, so any count of zero or less, from the caller or
		// from scaling, stops the method before its body runs.
		if (count <= 0) {
			ci.cancel();
		}
	}
}
