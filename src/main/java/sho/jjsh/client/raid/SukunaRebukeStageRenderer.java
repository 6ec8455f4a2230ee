/*
 * Draws client-side scenery for the SUKUNA_REBUKE cutscene in the AFTER_WEATHER stage, timed by
 * cutscene ticks plus partial tick. Outside the inner phase it draws a box of scaled blocks, three
 * rising copies of a model and, from tick 174, a glowing ring with crossed fading quads. In the
 * inner phase it draws a dark cylinder, a reflection of the throne and posed entities below the
 * floor, a tinted floor, the throne itself and expanding ripples. Blocks and models go into the
 * shared buffer source, which render flushes between phases; position-colour quads go straight
 * through the tesselator.
 */
package sho.jjsh.client.raid;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.mcreator.jujutsucraft.client.model.Modelself_embodiment_of_perfection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;
import sho.jjsh.raid.SukunaRebukeTimeline;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class SukunaRebukeStageRenderer {
    /**
     * Packed light values passed to block draws; pieces drawn with DIM get the lower pair of
     * values.
     */
    private static final int PALE = 0xB000B0, DIM = 0x700070;
    private static final ResourceLocation HAND_TEXTURE = new ResourceLocation("jujutsucraft", "textures/entities/self_embodiment_of_perfection.png");
    /**
     * Built lazily in domain; modelSet keeps the model set it was built from, and a different
     * instance, compared by identity, triggers a rebuild.
     */
    private static Modelself_embodiment_of_perfection<Entity> hands;
    private static Object modelSet;

    /**
     * Draws the block's default state as a unit cube scaled by sx, sy, sz, so x, y, z is the
     * minimum corner and the s values are sizes; push and pop leave the caller's pose unchanged.
     */
    private static void block(PoseStack p, MultiBufferSource b, Block block, double x, double y, double z, double sx, double sy, double sz, int light) {
        p.m_85836_();
        p.m_85837_(x, y, z);
        p.m_85841_((float) sx, (float) sy, (float) sz);
        Minecraft.m_91087_().m_91289_().m_110912_(block.m_49966_(), p, b, light, OverlayTexture.f_118083_);
        p.m_85849_();
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only one stage per frame passes, so each piece is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || RaidCutsceneClient.currentScene() != RaidStoryEvent.SUKUNA_REBUKE) return;
        double t = RaidCutsceneClient.elapsedTicks() + event.getPartialTick();
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource b = mc.m_91269_().m_110104_();
        // Scenery is anchored 24 blocks above the cutscene origin; subtracting the camera gives
        // the camera-relative coordinates that both the pose stack and the direct quad draws use.
        Vec3 origin = RaidCutsceneClient.origin().m_82520_(0, 24, 0);
        Vec3 camera = event.getCamera().m_90583_();
        Vec3 local = origin.m_82546_(camera);
        PoseStack p = new PoseStack();
        p.m_85837_(local.f_82479_, local.f_82480_, local.f_82481_);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        try {
            // A return inside try still runs the finally block, so render state is restored even
            // when nothing is drawn.
            if (SukunaRebukeTimeline.playground(t)) return;
            if (!SukunaRebukeTimeline.inner(t)) {
                domain(p, b, t);
                // Flushing first puts the buffered blocks and models into the depth buffer,
                // because breachLight draws at once and writes no depth.
                b.m_109911_();
                if (t >= 174) breachLight(local, t);
                return;
            }
            voidBackdrop(local, t);
            // This first floor pass writes no depth, so the reflection drawn next is not hidden
            // behind it.
            flatFloor(local, -0.025, 0.075f, 0.008f, 0.016f, 1, false);
            // Mirrored pass: throne and cast flipped below the floor plane.
            p.m_85836_();
            // Scaling y by -1 about the anchor reflects the throne below the floor.
            p.m_85841_(1, -1, 1);
            throne(p, b);
            p.m_85849_();
            PoseStack mirrored = new PoseStack();
            // Entity positions are camera-relative, so shifting by twice the anchor's height over
            // the camera and then flipping y maps height e.y to 2*origin.y - e.y - 0.025, a
            // reflection about a plane 0.0125 below the anchor.
            mirrored.m_85837_(0, 2 * (origin.f_82480_ - camera.f_82480_) - 0.025, 0);
            mirrored.m_85841_(1, -1, 1);
            // Only entities with a non-empty role that are not invisible are reflected, and they
            // get fixed light 0x500050 instead of their own.
            for (Entity e : mc.f_91073_.m_104735_()) if (!SukunaRebukePose.role(e).isEmpty() && !e.m_20145_()) {
                mc.m_91290_().m_114384_(e, e.m_20185_() - camera.f_82479_, e.m_20186_() - camera.f_82480_, e.m_20189_() - camera.f_82481_, e.m_146908_(), event.getPartialTick(), mirrored, b, 0x500050);
            }
            // Flushing here lets the second floor, translucent at alpha 0.81 and writing depth,
            // blend over the reflection before the upright throne is drawn.
            b.m_109911_();
            flatFloor(local, -0.012, 0.095f, 0.009f, 0.018f, 0.81f, true);
            throne(p, b);
            b.m_109911_();
            ripples(local, t);
        } finally {
            // The direct draws leave culling off and blending on, so state is reset on every path.
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    /**
     * Encloses the anchor in scaled blocks 64 wide and 20 high, with floor at y -1, ceiling at 19
     * and walls near plus or minus 31, then draws three copies of the cached model.
     */
    private static void domain(PoseStack p, MultiBufferSource b, double t) {
        block(p, b, Blocks.f_50505_, -32, -1, -32, 64, 1, 64, DIM);
        block(p, b, Blocks.f_50505_, -32, 19, -32, 64, 1, 64, DIM);
        for (int side : new int[] {-1, 1}) {
            block(p, b, Blocks.f_50505_, -32, 0, side * 31, 64, 20, 1, DIM);
            block(p, b, Blocks.f_50505_, side * 31, 0, -32, 1, 20, 64, DIM);
        }
        Minecraft mc = Minecraft.m_91087_();
        if (hands == null || modelSet != mc.m_167973_()) {
            modelSet = mc.m_167973_();
            hands = new Modelself_embodiment_of_perfection(mc.m_167973_().m_171103_(Modelself_embodiment_of_perfection.LAYER_LOCATION));
        }
        // The curve input runs 0 to 1 between ticks 110 and 128; rise 0 puts the models at 2.35 -
        // 3.2 = -0.85, under the floor, and rise 1 at 2.35.
        double rise = RaidCinematicTimeline.smooth((t - 110) / 18.0);
        for (int i = 0; i < 3; i++) {
            double x = i == 0 ? 0 : i == 1 ? -8.2 : 8.2;
            double z = i == 0 ? -7 : -4.8;
            p.m_85836_();
            p.m_85837_(x, 2.35 - 3.2 * (1 - rise), z);
            // Copy 0 sits at x 0, z -7 with yaw 180; copies 1 and 2 sit at x -8.2 and 8.2, z -4.8,
            // with yaw 110 and 250.
            p.m_252781_(Axis.f_252436_.m_252977_(i == 0 ? 180 : i == 1 ? 110 : 250));
            // Flips x and y, following the usual upside-down layout of entity models.
            p.m_85841_(-1, -1, 1);
            hands.m_7695_(p, b.m_6299_(RenderType.m_110458_(HAND_TEXTURE)), 0x900090, OverlayTexture.f_118083_, 0.48f, 0.42f, 0.55f, 1);
            p.m_85849_();
        }
    }

    /**
     * Draws a wavy ring 6 above the anchor, centred 1.7 along x and 0.6 along z, plus four
     * vertical quads that widen from 1.4 at the top to 3 at the floor.
     */
    private static void breachLight(Vec3 o, double t) {
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder v = Tesselator.m_85913_().m_85915_();
        v.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // fade is the top alpha of the crossed quads; it falls from 0.065 toward 0 as ease(t, 198,
        // 14) nears 1, while the floor edge always has alpha 0.
        double x = o.f_82479_ + 1.7, z = o.f_82481_ + 0.6; float fade = (float) (0.065 * (1 - SukunaRebukeTimeline.ease(t, 198, 14)));
        for (int s = 0; s < 32; s++) {
            double a = s * Math.PI / 16, b2 = (s + 1) * Math.PI / 16;
            // Outer radius wobbles by 0.12 with seven lobes: a = pi/14 gives sin(pi/2) = 1 and
            // radius 1.62, while the inner edge stays at 1.37.
            double r = 1.5 + 0.12 * Math.sin(a * 7);
            double r2 = 1.5 + 0.12 * Math.sin(b2 * 7);
            v(v, x + r * Math.cos(a), o.f_82480_ + 6, z + r * Math.sin(a), 0.42f, 0.26f, 0.6f, 0.35f);
            v(v, x + r2 * Math.cos(b2), o.f_82480_ + 6, z + r2 * Math.sin(b2), 0.42f, 0.26f, 0.6f, 0.35f);
            v(v, x + 1.37 * Math.cos(b2), o.f_82480_ + 6, z + 1.37 * Math.sin(b2), 0.42f, 0.26f, 0.6f, 0.35f);
            v(v, x + 1.37 * Math.cos(a), o.f_82480_ + 6, z + 1.37 * Math.sin(a), 0.42f, 0.26f, 0.6f, 0.35f);
        }
        for (int i = 0; i < 4; i++) {
            // Each quad spans both directions from the centre, so angles 0 to 3pi/4 cover all
            // eight half-directions.
            double a = i * Math.PI / 4, dx = Math.cos(a), dz = Math.sin(a);
            v(v, x - dx * 0.7, o.f_82480_ + 6, z - dz * 0.7, 0.62f, 0.2f, 1f, fade);
            v(v, x + dx * 0.7, o.f_82480_ + 6, z + dz * 0.7, 0.62f, 0.2f, 1f, fade);
            v(v, x + dx * 1.5, o.f_82480_ + 0.02, z + dz * 1.5, 0.4f, 0.1f, 0.8f, 0);
            v(v, x - dx * 1.5, o.f_82480_ + 0.02, z - dz * 1.5, 0.4f, 0.1f, 0.8f, 0);
        }
        BufferUploader.m_231202_(v.m_231175_());
        RenderSystem.depthMask(true);
    }

    /**
     * Rotates +y onto the direction from a to the end point, then draws a block w wide centred on
     * that axis and 0.035 longer than the distance, so chained segments overlap at joints; the
     * endpoints must differ, since the direction is divided by the length.
     */
    private static void beam(PoseStack p, MultiBufferSource b, Vec3 a, Vec3 to, double w, int light) {
        Vec3 d = to.m_82546_(a); p.m_85836_(); p.m_85837_(a.f_82479_, a.f_82480_, a.f_82481_);
        p.m_252781_(new Quaternionf().rotationTo(0, 1, 0, (float) (d.f_82479_ / d.m_82553_()), (float) (d.f_82480_ / d.m_82553_()), (float) (d.f_82481_ / d.m_82553_())));
        // A thin block stretched along the direction from a to the end point.
        block(p, b, Blocks.f_50453_, -w / 2, 0, -w / 2, w, d.m_82553_() + 0.035, w, light); p.m_85849_();
    }

    /**
     * Builds one figure from blocks about a local origin, turned yaw degrees around y and scaled
     * uniformly by s; per side it adds a dark plate, a pale strip near z 0.47 and a chain of five
     * beams.
     */
    private static void skull(PoseStack p, MultiBufferSource b, double x, double y, double z, double s, double yaw) {
        p.m_85836_(); p.m_85837_(x, y, z); p.m_252781_(Axis.f_252436_.m_252977_((float) yaw)); p.m_85841_((float) s, (float) s, (float) s);
        block(p, b, Blocks.f_50453_, -0.38, 0.18, -0.32, 0.76, 0.58, 0.57, PALE);
        block(p, b, Blocks.f_50453_, -0.30, 0.24, 0.18, 0.60, 0.38, 0.28, PALE);
        block(p, b, Blocks.f_50453_, -0.24, 0.06, 0.12, 0.48, 0.15, 0.45, DIM);
        for (int side : new int[] {-1, 1}) {
            block(p, b, Blocks.f_50505_, side < 0 ? -0.28 : 0.075, 0.40, 0.467, 0.20, 0.19, 0.018, DIM);
            block(p, b, Blocks.f_50453_, side < 0 ? -0.32 : 0.04, 0.59, 0.465, 0.28, 0.065, 0.045, PALE);
            Vec3 a = new Vec3(side * 0.31, 0.62, -0.04);
            for (int i = 1; i <= 5; i++) {
                double k = i / 5.0;
                // The chain climbs 0.1 per step, bends outward along sin(k*1.7) and back by
                // 0.18*k; width tapers from about 0.11 at k 0.2 to 0.0325 at k 1.
                Vec3 to = new Vec3(side * (0.31 + 0.40 * Math.sin(k * 1.7)), 0.62 + 0.50 * k, -0.04 - 0.18 * k);
                beam(p, b, a, to, 0.13 * (1 - k * 0.75), PALE); a = to;
            }
        }
        block(p, b, Blocks.f_50505_, -0.055, 0.25, 0.469, 0.11, 0.16, 0.02, DIM);
        for (int i = 0; i < 5; i++) block(p, b, Blocks.f_50472_, -0.23 + i * 0.095, 0.13, 0.48, 0.066, 0.13, 0.09, PALE);
        p.m_85849_();
    }


    /**
     * Lays out the throne in the caller's pose; render calls it once flipped and once upright, and
     * all jitter comes from sin of loop indices, so the layout is the same every frame.
     */
    private static void throne(PoseStack p, MultiBufferSource b) {
        // Pedestal and seat slab, then the skull rows around it.
        block(p, b, Blocks.f_50734_, -0.55, 0, -3.85, 1.1, 1.37, 0.9, DIM);
        block(p, b, Blocks.f_50453_, -0.65, 1.33, -3.5, 1.3, 0.10, 0.8, PALE);
        for (int r = 0; r < 5; r++) for (int c = -5; c <= 5; c++) {
            // Rows are 0.72 apart and odd rows shift 0.30; height heaps toward the centre, e.g.
            // row 0, c 0 gives 1.25 and c 5 gives x 3.6 and y about 0.21.
            double x = c * 0.72 + (r % 2) * 0.30, z = -6.5 + r * 0.72, y = Math.max(0, 1.25 - Math.abs(x) * 0.29 - r * 0.10);
            // Rows 3 and 4 sit at z -4.34 and -3.62, beside the pedestal, so their central figures
            // are left out.
            if (r >= 3 && Math.abs(x) < 1.25) continue;
            skull(p, b, x, y + 0.13 * Math.sin(c * 4 + r), z, 0.72 + 0.22 * Math.sin(c * 7 + r * 3), Math.sin(c * 9 + r * 2) * 49);
        }
        for (int side : new int[] {-1, 1}) {
            skull(p, b, side * 1.15, 1.03, -3.1, 1.05, side * 12);
            for (int i = 0; i < 8; i++) skull(p, b, side * (1.6 + i * 0.36), 0.10, -2.8 + i * 0.17, 0.60 + (i % 3) * 0.08, side * (15 + i * 17));
        }
        for (int tier = 0; tier < 2; tier++) for (int c = -2; c <= 2; c++) {
            skull(p, b, c * 0.49, 0.03 + tier * 0.43, -2.03 - tier * 0.24, 0.62, Math.sin(c * 4 + tier) * 18);
        }
        // Five tiers of curved beam arcs, each capped by a spine of blocks.
        for (int r = 0; r < 5; r++) {
            // Each tier sits 2.1 further back and gains 0.95 in height and half-span.
            double z = -5.8 - r * 2.1, h = 5.5 + r * 0.95, span = 3.3 + r * 0.95;
            // Light drops 0x100010 per tier, from 0xA000A0 for tier 0 to 0x600060 for tier 4.
            int light = 0xA000A0 - r * 0x100010;
            for (int side : new int[] {-1, 1}) for (int seg = 1; seg <= 18; seg++) {
                double prev = seg - 1.0, cur = seg;
                // The divisors differ per side, so 18 steps end at about 1.59 rad on the -x side
                // but about 1.43 rad on the +x side.
                double a0 = prev * Math.PI / (side < 0 ? 35.5 : 39.5), a1 = cur * Math.PI / (side < 0 ? 35.5 : 39.5);
                // The first segment starts from the plain base point, without the x shift and z
                // wobble of later points.
                Vec3 av = seg == 1 ? new Vec3(side * span, 0.15, z) : new Vec3(side * span * Math.cos(a0) + 0.32 * Math.sin(r * 1.4), 0.15 + h * Math.sin(a0), z + 0.65 * Math.sin(a0 * 2 + r * 0.35));
                Vec3 bv = new Vec3(side * span * Math.cos(a1) + 0.32 * Math.sin(r * 1.4), 0.15 + h * Math.sin(a1), z + 0.65 * Math.sin(a1 * 2 + r * 0.35));
                beam(p, b, av, bv, 0.43 - 0.19 * (seg / 18.0), light);
            }
            for (int i = 0; i < 6; i++) block(p, b, Blocks.f_50453_, -0.34, h - 0.10, z - i * 0.43, 0.68, 0.48, 0.38, light);
        }
        for (int i = 0; i < 24; i++) {
            // Each index turns 2.39996 rad further, spreading 24 figures around z -5 at radii 7 to
            // 13.8.
            double a = i * 2.39996, rr = 7 + (i % 5) * 1.7, x = Math.cos(a) * rr, z = -5 + Math.sin(a) * rr;
            // Keeps the strip with z above 0 and |x| under 5 free of figures.
            if (z > 0 && Math.abs(x) < 5) continue;
            skull(p, b, x, -0.16, z, 0.48 + (i % 3) * 0.17, i * 37);
        }
    }
    private static void v(BufferBuilder v, double x, double y, double z, float r, float g, float b, float a) { v.m_5483_(x, y, z).m_85950_(r, g, b, a).m_5752_(); }

    /**
     * Draws one 128-wide flat square at dy relative to the anchor; the last argument sets depth
     * writing, which is turned back on afterwards.
     */
    private static void flatFloor(Vec3 o, double dy, float r, float g, float b, float a, boolean read) {
        RenderSystem.enableDepthTest(); RenderSystem.depthMask(read); RenderSystem.disableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_); BufferBuilder v = Tesselator.m_85913_().m_85915_();
        v.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_); double h=64;
        v(v,o.f_82479_-h,o.f_82480_+dy,o.f_82481_-h,r,g,b,a); v(v,o.f_82479_-h,o.f_82480_+dy,o.f_82481_+h,r,g,b,a); v(v,o.f_82479_+h,o.f_82480_+dy,o.f_82481_+h,r,g,b,a); v(v,o.f_82479_+h,o.f_82480_+dy,o.f_82481_-h,r,g,b,a); BufferUploader.m_231202_(v.m_231175_()); RenderSystem.depthMask(true);
    }

    /**
     * Surrounds the anchor with an opaque cylinder of radius 60 and height 48, 16 layers of 3 and
     * 96 segments of pi/48, capped by a square lid at 48.
     */
    private static void voidBackdrop(Vec3 o, double t) {
        RenderSystem.enableDepthTest(); RenderSystem.depthMask(true); RenderSystem.disableCull(); RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder v = Tesselator.m_85913_().m_85915_(); v.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int layer = 0; layer < 16; layer++) for (int s = 0; s < 96; s++) {
            for (int c = 0; c < 4; c++) {
                // Corners 1 and 2 take the next angle and corners 2 and 3 the next layer, so each
                // quad goes bottom-left, bottom-right, top-right, top-left.
                double a = (s + ((c == 1 || c == 2) ? 1 : 0)) * Math.PI / 48;
                double y = (layer + (c >= 2 ? 1 : 0)) * 3;
                // motion stays between 0.06 and 0.94; the t*0.001 term drifts so slowly that one
                // full cycle takes about 6283 ticks.
                double motion = 0.5 + 0.24 * Math.sin(a * 7 + y * 0.13) + 0.20 * Math.sin(a * 13 - y * 0.27 + t * 0.001);
                // exp(-y/12) is 1 at the floor and about 0.018 at y 48, so red fades with height.
                float red = (float) (0.006 + 0.08 * motion * Math.exp(-y / 12));
                v(v, o.f_82479_+60*Math.cos(a), o.f_82480_+y, o.f_82481_+60*Math.sin(a), red, 0.003f, (float) (0.008 + 0.007 * motion), 1);
            }
        }
        v(v,o.f_82479_-64,o.f_82480_+48,o.f_82481_-64,0.005f,0.002f,0.005f,1); v(v,o.f_82479_+64,o.f_82480_+48,o.f_82481_-64,0.005f,0.002f,0.005f,1);
        v(v,o.f_82479_+64,o.f_82480_+48,o.f_82481_+64,0.005f,0.002f,0.005f,1); v(v,o.f_82479_-64,o.f_82480_+48,o.f_82481_+64,0.005f,0.002f,0.005f,1);
        BufferUploader.m_231202_(v.m_231175_());
    }

    /**
     * Draws 16 rings 0.017 wide, 80 segments each, centred 2.6 along z just above the floor,
     * without writing depth.
     */
    private static void ripples(Vec3 o, double t) {
        RenderSystem.enableDepthTest(); RenderSystem.depthMask(false); RenderSystem.disableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_); BufferBuilder v = Tesselator.m_85913_().m_85915_();
        v.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int r = 0; r < 16; r++) for (int s = 0; s < 80; s++) {
            // Rings grow 0.013 per tick and the offset wraps at 1.45, the ring spacing, about
            // every 111.5 ticks, so each ring slides into the next one's place and the loop shows
            // no jump.
            double rad = 0.6 + r * 1.45 + (t * 0.013 % 1.45), a = s * Math.PI / 40, b = (s + 1) * Math.PI / 40;
            // Alpha falls outward from 0.15 for ring 0 to 0.025 for ring 15.
            float al = (float)(0.15 * (1 - r / 18.0));
            v(v,o.f_82479_+rad*Math.cos(a),o.f_82480_+0.006,o.f_82481_+2.6+rad*Math.sin(a),0.55f,0.07f,0.1f,al);
            v(v,o.f_82479_+rad*Math.cos(b),o.f_82480_+0.006,o.f_82481_+2.6+rad*Math.sin(b),0.55f,0.07f,0.1f,al);
            v(v,o.f_82479_+(rad+0.017)*Math.cos(b),o.f_82480_+0.006,o.f_82481_+2.6+(rad+0.017)*Math.sin(b),0.55f,0.07f,0.1f,al);
            v(v,o.f_82479_+(rad+0.017)*Math.cos(a),o.f_82480_+0.006,o.f_82481_+2.6+(rad+0.017)*Math.sin(a),0.55f,0.07f,0.1f,al);
        }
        BufferUploader.m_231202_(v.m_231175_()); RenderSystem.depthMask(true);
    }
}
