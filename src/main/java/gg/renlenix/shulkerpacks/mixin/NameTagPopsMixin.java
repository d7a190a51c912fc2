/*
 * Runs after a render state is filled for an entity and appends a pop counter to player labels.
 * SafeModeCleanup.popCount looks up the count by the player's method_5667 value, and
 * SafeModeCleanup.popColor picks its colour. Non-players, a null label, disabled pops and counts
 * of zero or less leave the label untouched.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.SafeModeCleanup;
import gg.renlenix.shulkerpacks.VisualTweaks;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_897.class)
public class NameTagPopsMixin {
	@Inject(method = "method_62354", at = @At("TAIL"))
	private void shulkerpacks$pops(class_1297 entity, class_10017 state, float tickDelta, CallbackInfo ci) {
		try {
			// A null label stays null; no label is created just to carry the count.
			if (!(entity instanceof class_1657 player) || state.field_53337 == null) {
				return;
			}

			if (!Config.INSTANCE.popsEnabled || !VisualTweaks.isEnabled("pops")) {
				return;
			}

			// With popSep on and a count of 3, the label gains a gray " | " followed by "-3" in
			// the colour popColor(3) returns; with popSep off, the separator is a single space.
			int count = SafeModeCleanup.popCount(player.method_5667());
			if (count <= 0) {
				return;
			}

			/* Append a gray separator and the pop count, colored by count,
			   after the player's name. */
			state.field_53337 = state.field_53337.method_27661()
				.method_10852(class_2561.method_43470(Config.INSTANCE.popSep ? " | " : " ").method_10862(class_2583.field_24360.method_36139(0xAAAAAA)))
				.method_10852(class_2561.method_43470("-" + count).method_10862(class_2583.field_24360.method_36139(SafeModeCleanup.popColor(count))));
		} catch (Throwable error) {
			// Any failure disables "pops" for every later label, not only this one.
			VisualTweaks.disableAfterCrash("pops", error);
		}
	}
}
