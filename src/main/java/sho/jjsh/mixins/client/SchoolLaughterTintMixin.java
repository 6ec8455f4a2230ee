/*
 * Recolours GeckoLib bones of cutscene actors by rewriting renderRecursively's red, green and blue
 * arguments at its head. Each handler passes one channel index to channel, which reads the
 * cutscene clock and the entity's roles. Rebuke actors get a tint chosen by time window, and
 * school actors get a per-role tint only during the montage.
 */
package sho.jjsh.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.client.raid.SchoolTransfigurationPose;
import sho.jjsh.client.raid.SukunaRebukePose;
import sho.jjsh.raid.SchoolTransfigurationTimeline;
import sho.jjsh.raid.SukunaRebukeTimeline;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.DynamicGeoEntityRenderer;

@Mixin(value = DynamicGeoEntityRenderer.class, remap = false)
public abstract class SchoolLaughterTintMixin {
	/**
	 * Returns the value for channel c (0 red, 1 green, 2 blue). The tints are constants that
	 * replace the incoming value rather than scale it. The rebuke check runs first, so an entity
	 * with both roles takes the rebuke tint and skips the bone exceptions below.
	 */
	private static float channel(float value, Entity e, GeoBone b, int c) {
		double t = RaidCutsceneClient.elapsedTicks();
		if (!SukunaRebukePose.role(e).isEmpty()) {
			// The window is half-open: t = 150 with c = 1 gives .82, while t = 212 falls through
			// to the inner check.
			if (t >= 110D && t < 212D) return new float[]{.9f, .82f, 1f}[c];
			if (SukunaRebukeTimeline.inner(t)) return new float[]{.96f, .93f, .94f}[c];
			return new float[]{.78f, .87f, 1f}[c];
		}
		// This is checked before the role lookup, so outside the montage no school actor is
		// tinted.
		if (!SchoolTransfigurationTimeline.montage(t)) return value;
		String role = SchoolTransfigurationPose.role(e);
		if (role.isEmpty()) return value;
		// Teeth and eye whites stay untinted during the montage.
		if (b.getName().equals("school_teeth") || b.getName().equals("school_eye_whites")) return 1f;
		if (role.equals("jjsh:school_mahito")) return new float[]{.64f, .16f, 1f}[c];
		if (role.equals("jjsh:school_sukuna")) return new float[]{1f, .13f, .10f}[c];
		if (role.equals("jjsh:school_yuji")) return new float[]{.32f, .47f, .60f}[c];
		// Other school roles, such as junpei and transfigured, keep the renderer's own colour.
		return value;
	}

	/**
	 * Ordinal counts only float arguments: 0 is the one after the boolean, and 1 to 3 are r, g2
	 * and b2, so ordinal 1 feeds channel index 0. require = 1 makes a missing target fail at load.
	 */
	@ModifyVariable(method = "renderRecursively(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/Entity;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;ZFIIFFFF)V", at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 1)
	private float jjsh$channel0(float value, PoseStack stack, Entity e, GeoBone b, RenderType t, MultiBufferSource s, VertexConsumer c, boolean g, float p, int l, int o, float r, float g2, float b2, float a) {
		return channel(value, e, b, 0);
	}

	@ModifyVariable(method = "renderRecursively(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/Entity;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;ZFIIFFFF)V", at = @At("HEAD"), argsOnly = true, ordinal = 2, require = 1)
	private float jjsh$channel1(float value, PoseStack stack, Entity e, GeoBone b, RenderType t, MultiBufferSource s, VertexConsumer c, boolean g, float p, int l, int o, float r, float g2, float b2, float a) {
		return channel(value, e, b, 1);
	}

	@ModifyVariable(method = "renderRecursively(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/Entity;Lsoftware/bernie/geckolib/cache/object/GeoBone;Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/VertexConsumer;ZFIIFFFF)V", at = @At("HEAD"), argsOnly = true, ordinal = 3, require = 1)
	private float jjsh$channel2(float value, PoseStack stack, Entity e, GeoBone b, RenderType t, MultiBufferSource s, VertexConsumer c, boolean g, float p, int l, int o, float r, float g2, float b2, float a) {
		return channel(value, e, b, 2);
	}
}
