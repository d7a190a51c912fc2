package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;

import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Visual positioning for the totem screen animation: the offset translate
 * sits right after the first push, the extra scale right after the first
 * scale call.
 */
@Mixin(class_4603.class)
public class InGameOverlayRendererMixin {
	/**
	 * Placed after the first push, so the offset stays inside that pushed frame.
	 */
	@Inject(method = "method_70939",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22903()V", shift = At.Shift.AFTER, ordinal = 0))
	private void shulkerpacks$totemPos(class_4587 matrices, float opacity, class_11659 queue, CallbackInfo ci) {
		matrices.method_46416(Config.INSTANCE.totemX, Config.INSTANCE.totemY, 0.0F);
	}

	/**
	 * Placed after the first scale, so it compounds with it. For example, a vanilla 0.5 ×
	 * totemScale 2 gives 1.
	 */
	@Inject(method = "method_70939",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22905(FFF)V", shift = At.Shift.AFTER, ordinal = 0))
	private void shulkerpacks$totem(class_4587 matrices, float opacity, class_11659 queue, CallbackInfo ci) {
		float scale = Config.INSTANCE.totemScale;
		if (scale != 1.0F) {
			matrices.method_22905(scale, scale, scale);
		}
	}

	/* Fire overlay height and opacity via the constants in the fire overlay renderer. */
	@ModifyConstant(method = "method_23070", constant = @Constant(floatValue = -0.3F))
	private static float shulkerpacks$fireHeight(float value) {
		// The config value is subtracted from -0.3. For example, fireHeight 0.2 gives -0.5.
		return value - Config.INSTANCE.fireHeight;
	}

	@ModifyConstant(method = "method_23070", constant = @Constant(floatValue = 0.9F))
	private static float shulkerpacks$fireAlpha(float value) {
		// Replaces the 0.9 constant outright. The incoming value is ignored.
		return Config.INSTANCE.fireOpacity;
	}
}
