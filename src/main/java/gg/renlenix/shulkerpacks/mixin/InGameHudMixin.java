/*
 * Adjusts parts of the HUD. It wraps two HUD methods in a pivoted translate-and-scale that is
 * pushed at the head and popped on return, draws TotemHud after another method, cancels
 * method_55802 while BrowserScreen edits visuals, and scales a float argument by overlayOpacity.
 * Each head push depends on its return pop to rebalance the 2D matrix stack of the draw context.
 */
package gg.renlenix.shulkerpacks.mixin;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.TotemHud;
import gg.renlenix.shulkerpacks.VisualTweaks;
import gg.renlenix.shulkerpacks.ui.BrowserScreen;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudMixin {
	/**
	 * Maps p to (p - c) * scale + c + t, so the pivot lands at c + t; with pivot (200,120), offset
	 * (10,0) and scale 2, the point (210,120) moves to (230,120).
	 */
	private static void push(class_332 context, float cx, float cy, float tx, float ty, float scale) {
		Matrix3x2fStack matrices = context.method_51448();
		matrices.pushMatrix();
		matrices.translate(cx + tx, cy + ty);
		matrices.scale(scale, scale);
		matrices.translate(-cx, -cy);
	}

	/* Hide chat while the browser screen is editing visuals. */
	@Inject(method = "method_55802", at = @At("HEAD"), cancellable = true, require = 0)
	private void shulkerpacks$noChatInEditor(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		try {
			// Errors here are swallowed without disabling any tweak, so chat simply stays shown.
			if (class_310.method_1551().field_1755 instanceof BrowserScreen browser && browser.editingVisuals()) {
				ci.cancel();
			}
		} catch (Throwable ignored) {
		}
	}

	@Inject(method = "method_1736", at = @At("HEAD"))
	private void shulkerpacks$crossHead(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		Config c = Config.INSTANCE;
		// The pivot is the screen centre, so crossScale grows the crosshair in place and
		// crossX/crossY shift it by unscaled GUI units.
		push(context, context.method_51421() / 2f, context.method_51443() / 2f, c.crossX, c.crossY, c.crossScale);
	}

	@Inject(method = "method_1736", at = @At("RETURN"))
	private void shulkerpacks$crossTail(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		// RETURN injects before every return of the method, so this pop balances the head push
		// even when the method returns early.
		context.method_51448().popMatrix();
	}

	@Inject(method = "method_1759", at = @At("HEAD"))
	private void shulkerpacks$hotbarHead(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		Config c = Config.INSTANCE;
		// The pivot uses the full screen height rather than half, so scaling keeps the hotbar
		// anchored to the bottom edge.
		push(context, context.method_51421() / 2f, context.method_51443(), c.hotbarX, c.hotbarY, c.hotbarScale);
	}

	@Inject(method = "method_1759", at = @At("RETURN"))
	private void shulkerpacks$hotbarTail(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		context.method_51448().popMatrix();
	}

	@Inject(method = "method_1753", at = @At("RETURN"), require = 0)
	private void shulkerpacks$hud(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		try {
			if (!VisualTweaks.isEnabled("hud")) {
				return;
			}

			// Drawn at RETURN, so it sits on top of everything method_1753 drew.
			TotemHud.renderHud(context);
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("hud", error);
		}
	}

	@ModifyVariable(method = "method_31977", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
	private float shulkerpacks$overlay(float value) {
		try {
			if (!VisualTweaks.isEnabled("overlay")) {
				return value;
			}

			// Only the first float argument changes; an incoming 0.8 with overlayOpacity 0.5
			// becomes 0.4.
			return value * Config.INSTANCE.overlayOpacity;
		} catch (Throwable error) {
			VisualTweaks.disableAfterCrash("overlay", error);
			return value;
		}
	}
}
