/*
 * Runs after the client handles a packet that names an entity and carries a status byte. For
 * status 35, with popsEnabled set in Config and the "pops" tweak active, it resolves that entity
 * in the current client world and passes living entities to SafeModeCleanup.handleStatus. Any
 * throwable disables "pops" instead of escaping into packet handling.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.SafeModeCleanup;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_1309;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {
	/**
	 * With require = 0, the game still loads if this injection point cannot be found.
	 */
	@Inject(method = "method_11148", at = @At("TAIL"), require = 0)
	private void shulkerpacks$pop(class_2663 packet, CallbackInfo ci) {
		try {
			if (packet.method_11470() != 35 || !Config.INSTANCE.popsEnabled || !VisualTweaks.isEnabled("pops")) {
				return;
			}

			class_638 world = class_310.method_1551().field_1687;
			// A null world means there is nothing to resolve the entity against, so the hook does
			// nothing.
			if (world == null) {
				return;
			}

			if (packet.method_11469(world) instanceof class_1309 living) {
				SafeModeCleanup.handleStatus(living, (byte) 35);
			}
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("pops", error);
		}
	}
}
