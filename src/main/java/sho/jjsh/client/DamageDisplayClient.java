/*
 * Keeps a bounded list of floating damage numbers on the client and draws them as camera-facing
 * text. addFloater appends one per packet and drops the oldest beyond 48; the end of each client
 * tick ages every floater and removes it after 45 ticks; the after-particles render stage copies
 * the list and draws each one rising and fading. Every access to the shared list locks on it.
 */
package sho.jjsh.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

import sho.jjsh.network.DamageDisplayPacket;

/**
 * Spawns short-lived floating damage text from {@link DamageDisplayPacket}
 * events and renders them in-world.
 */
@Mod.EventBusSubscriber(modid = "jjsh", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DamageDisplayClient {

	private static final int MAX_FLOATERS = 48;
	private static final int LIFETIME_TICKS = 45;
	private static final List<DamageFloater> FLOATERS = new ArrayList<>();

	private DamageDisplayClient() {
	}

	public static void addFloater(DamageDisplayPacket packet) {
		synchronized (FLOATERS) {
			if (FLOATERS.size() >= MAX_FLOATERS) {
				// New floaters go at the end, so index 0 is always the oldest.
				FLOATERS.remove(0);
			}
			FLOATERS.add(new DamageFloater(packet));
		}
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the end phase counts, so each floater ages once per tick rather than twice.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		synchronized (FLOATERS) {
			Iterator<DamageFloater> it = FLOATERS.iterator();
			while (it.hasNext()) {
				DamageFloater f = it.next();
				f.ageTicks++;
				if (f.ageTicks >= LIFETIME_TICKS) {
					it.remove();
				}
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91062_ == null) {
			return;
		}
		Camera camera = event.getCamera();
		PoseStack poseStack = event.getPoseStack();
		float partialTick = event.getPartialTick();

		List<DamageFloater> copy;
		synchronized (FLOATERS) {
			if (FLOATERS.isEmpty()) {
				return;
			}
			// Rendering works on a copy, so the lock is not held while drawing and additions
			// cannot change the list mid-loop.
			copy = new ArrayList<>(FLOATERS);
		}

		BufferBuilder builder = Tesselator.m_85913_().m_85915_();
		MultiBufferSource.BufferSource immediate = MultiBufferSource.m_109898_(builder);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		for (DamageFloater f : copy) {
			renderOne(mc, poseStack, immediate, camera, f, partialTick);
		}
		// Flushes all queued text in one batch after every floater has been drawn.
		immediate.m_109911_();
	}

	private static void renderOne(Minecraft mc, PoseStack poseStack, MultiBufferSource buffer, Camera camera, DamageFloater f, float partialTick) {
		// t runs from 0 to 1 over the lifetime, and partialTick smooths motion between ticks; at t
		// = 0.5 the text has risen 0.175 blocks and alpha is 1 - 0.25 = 0.75, giving an alpha byte
		// of 191.
		float t = (f.ageTicks + partialTick) / (float) LIFETIME_TICKS;
		float rise = t * 0.35f;
		float alpha = 1f - Mth.m_14036_(t * t, 0f, 1f);
		int a = (Mth.m_14143_(alpha * 255f) << 24);
		// The packet's RGB is kept and its alpha is replaced by the fading value.
		int rgb = f.colorArgb & 0x00FFFFFF;
		int color = a | rgb;

		Vec3 cam = camera.m_90583_();
		double wx = f.x;
		double wy = f.y + rise;
		double wz = f.z;

		poseStack.m_85836_();
		// Positions are made relative to the camera, since the pose stack here is camera-relative.
		poseStack.m_85837_(wx - cam.f_82479_, wy - cam.f_82480_, wz - cam.f_82481_);
		// Rotating by the camera orientation makes the text face the viewer.
		poseStack.m_252781_(mc.m_91290_().m_253208_());
		// Negative x and y flip font space, where y points down, into world space, and 0.03
		// shrinks glyphs to block scale.
		poseStack.m_85841_(-0.03f, -0.03f, 0.03f);
		Matrix4f mat = poseStack.m_85850_().m_252922_();

		Component text = f.text;
		Font font = mc.f_91062_;
		float textWidth = font.m_92852_(text);
		// Half the width to the left centers the text on its position.
		float x0 = -textWidth / 2f;
		int light = packedLight(mc, BlockPos.m_274561_(wx, wy, wz));
		font.m_272077_(
				text,
				x0,
				0f,
				color,
				false,
				mat,
				buffer,
				Font.DisplayMode.SEE_THROUGH,
				0,
				light);
		poseStack.m_85849_();
	}

	private static int packedLight(Minecraft mc, BlockPos pos) {
		if (mc.f_91073_ == null) {
			// Full block and sky light when no level is loaded.
			return 15 << 20 | (15 << 4);
		}
		int block = mc.f_91073_.m_45517_(LightLayer.BLOCK, pos);
		int sky = mc.f_91073_.m_45517_(LightLayer.SKY, pos);
		// Block light goes in bits 4 and up and sky light in bits 20 and up; block 10 and sky 15
		// pack to 160 | 15728640.
		return block << 4 | sky << 20;
	}

	private static final class DamageFloater {
		final Component text;
		final double x;
		final double y;
		final double z;
		final int colorArgb;
		int ageTicks;

		DamageFloater(DamageDisplayPacket p) {
			// One decimal place, so 12.345 shows as 12.3.
			this.text = Component.m_237113_(String.format("%.1f", p.amount()));
			this.x = p.x();
			this.y = p.y();
			this.z = p.z();
			this.colorArgb = p.colorArgb();
		}
	}
}
