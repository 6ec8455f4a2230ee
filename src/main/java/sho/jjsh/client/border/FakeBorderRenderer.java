/*
 * Draws square forcefield walls for the borders that ClientBorderCache returns for the current
 * level, once per frame at the AFTER_WEATHER stage. onRenderLevelStage sets the shared render
 * state, texture scroll and V range, then calls renderBorder for each border. renderBorder picks
 * an alpha from distanceToBorder and fills one quad batch through wallStripsAlongZ and
 * wallStripsAlongX, which write camera-relative strips into the same buffer. Render state is
 * restored only after the last border, so renderBorder relies on running between that setup and
 * teardown. Logging out empties the cache.
 */
package sho.jjsh.client.border;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collection;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import sho.jjsh.border.ClientBorderCache;
import sho.jjsh.border.FakeBorder;
import sho.jjsh.client.raid.RaidCutsceneClient;
import sho.jjsh.raid.RaidStoryEvent;

/**
 * Renders the borders held in {@link ClientBorderCache} as blue, scrolling forcefield walls
 * ({@code minecraft:textures/misc/forcefield.png}), fading in as the camera gets closer to them.
 */
@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class FakeBorderRenderer {

    /**
     * Bound to texture unit 0 once per frame and shared by every border drawn in that frame.
     */
    private static final ResourceLocation FORCEFIELD_LOCATION =
            new ResourceLocation("textures/misc/forcefield.png");

    /** Blue tint applied to the forcefield texture. */
    private static final float RED = 0.1254902F, GREEN = 0.627451F, BLUE = 1.0F;

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private FakeBorderRenderer() {}

    /**
     * Fires for every render stage, so the stage check keeps drawing to one pass per frame.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // These checks return before any render state is touched, so nothing has to be restored on
        // these paths.
        if (RaidCutsceneClient.active()) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if (RaidCutsceneClient.currentScene() == RaidStoryEvent.SUKUNA_FINGER_BEARER) return;

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;

        Collection<FakeBorder> borders = ClientBorderCache.get(level.m_46472_());
        if (borders.isEmpty()) return;

        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        // Render distance multiplied by 16 gives the cutoff used both for skipping far borders and
        // for the alpha fade.
        double renderDistBlocks = minecraft.f_91066_.m_193772_() * 16;
        // depthFar is used as the wall's half-height, so each wall reaches that far above and
        // below the camera.
        double depthFar = minecraft.f_91063_.m_172790_();

        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        // Colour uses source alpha with a destination factor of ONE, so the tinted wall adds light
        // to what is behind it rather than covering it.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.setShaderTexture(0, FORCEFIELD_LOCATION);
        // Depth writes follow a static Minecraft flag here and are set back to true at the end.
        RenderSystem.depthMask(Minecraft.m_91085_());

        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        // This push is paired with the pop at the end; no return sits between them, so the stack
        // stays balanced.
        modelViewStack.m_85836_();
        RenderSystem.applyModelViewMatrix();
        // The shader must take position plus one UV per vertex, which is all the strips write.
        RenderSystem.setShader(GameRenderer::m_172817_);
        // A negative offset pulls the walls forward in depth so they win ties against geometry at
        // the same position.
        RenderSystem.polygonOffset(-3.0F, -3.0F);
        RenderSystem.enablePolygonOffset();
        // Culling is off so a wall shows from both sides, whether the camera is inside or outside
        // the square.
        RenderSystem.disableCull();

        // Texture scroll cycles every 3 seconds.
        float scroll = Util.m_137550_() % 3000L / 3000.0F;
        // vBottom and vTop are computed once and shared by all borders; the wall's V range is
        // depthFar texture units high, offset by half the camera Y.
        float vBottom = (float) -Mth.m_14185_(camPos.f_82480_ * 0.5);
        float vTop = vBottom + (float) depthFar;

        // Each border ends and draws its own batch, so borders never share vertices.
        for (FakeBorder border : borders) {
            renderBorder(border, camPos, renderDistBlocks, depthFar, scroll, vBottom, vTop);
        }

        // Teardown undoes the setup and resets the shader colour, which renderBorder left set to
        // the last border's tint.
        RenderSystem.enableCull();
        RenderSystem.polygonOffset(0.0F, 0.0F);
        RenderSystem.disablePolygonOffset();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        modelViewStack.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.depthMask(true);
    }

    /**
     * The border is treated as a square of side size() around its centre, so both axes use the
     * same half-size.
     */
    private static void renderBorder(FakeBorder border, Vec3 camPos, double renderDistBlocks, double depthFar,
                                      float scroll, float vBottom, float vTop) {
        double minX = border.centerX() - border.size() / 2.0;
        double maxX = border.centerX() + border.size() / 2.0;
        double minZ = border.centerZ() - border.size() / 2.0;
        double maxZ = border.centerZ() + border.size() / 2.0;

        double dist = distanceToBorder(camPos.f_82479_, camPos.f_82481_, minX, maxX, minZ, maxZ);
        // A camera at or past the render distance from the nearest edge draws nothing for this
        // border.
        if (dist >= renderDistBlocks) return;

        // Alpha by distance: fully opaque at the border, fading out towards the render distance.
        double alpha = Mth.m_14008_(Math.pow(1.0 - dist / renderDistBlocks, 4.0), 0.0, 1.0);
        if (alpha <= 0.0) return;

        // For example, a camera 64 blocks from the edge with a 128-block cutoff gives (1 - 0.5)^4
        // = 0.0625.
        RenderSystem.setShaderColor(RED, GREEN, BLUE, (float) alpha);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // One QUADS batch per border; each strip below adds four vertices.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // Each span is the border's extent cut to a window of renderDistBlocks either side of the
        // camera and rounded by the Mth calls, so long walls only get strips near the viewer.
        double zFrom = Math.max(Mth.m_14107_(camPos.f_82481_ - renderDistBlocks), minZ);
        double zTo = Math.min(Mth.m_14165_(camPos.f_82481_ + renderDistBlocks), maxZ);
        double xFrom = Math.max(Mth.m_14107_(camPos.f_82479_ - renderDistBlocks), minX);
        double xTo = Math.min(Mth.m_14165_(camPos.f_82479_ + renderDistBlocks), maxX);

        // A wall is drawn only when the camera is within the cutoff of its plane and the clipped
        // span is non-empty.
        if (Math.abs(camPos.f_82479_ - maxX) < renderDistBlocks && zFrom < zTo) {
            wallStripsAlongZ(buffer, maxX, zFrom, zTo, camPos, depthFar, scroll, vBottom, vTop);
        }
        if (Math.abs(camPos.f_82479_ - minX) < renderDistBlocks && zFrom < zTo) {
            wallStripsAlongZ(buffer, minX, zFrom, zTo, camPos, depthFar, scroll, vBottom, vTop);
        }
        if (Math.abs(camPos.f_82481_ - maxZ) < renderDistBlocks && xFrom < xTo) {
            wallStripsAlongX(buffer, maxZ, xFrom, xTo, camPos, depthFar, scroll, vBottom, vTop);
        }
        if (Math.abs(camPos.f_82481_ - minZ) < renderDistBlocks && xFrom < xTo) {
            wallStripsAlongX(buffer, minZ, xFrom, xTo, camPos, depthFar, scroll, vBottom, vTop);
        }

        // Ends the batch and draws every quad added for this border with the tint set above.
        BufferUploader.m_231202_(buffer.m_231175_());
    }

    /** Quads along Z, for wall faces at wallX spanning from..to in Z and the full visible Y range. */
    private static void wallStripsAlongZ(BufferBuilder buffer, double wallX, double from, double to,
                                          Vec3 camPos, double depthFar, float scroll, float vBottom, float vTop) {
        // Positions are made camera-relative before the float cast, which keeps precision at large
        // world coordinates.
        float x = (float) (wallX - camPos.f_82479_);
        float u = 0.0F;
        // Strips are at most one block long; for from 0 and to 2.5 they cover 0..1, 1..2 and
        // 2..2.5, with u at 0, 0.5 and 1.0 and du 0.5, 0.5 and 0.25.
        for (double z = from; z < to; z++) {
            double stripLen = Math.min(1.0, to - z);
            float du = (float) stripLen * 0.5F;
            float z0 = (float) (z - camPos.f_82481_);
            float z1 = (float) (z + stripLen - camPos.f_82481_);
            // The lower two vertices at -depthFar take vTop and the upper two take vBottom, all
            // shifted by the same scroll.
            buffer.m_5483_(x, -depthFar, z0).m_7421_(scroll + u, scroll + vTop).m_5752_();
            buffer.m_5483_(x, -depthFar, z1).m_7421_(scroll + u + du, scroll + vTop).m_5752_();
            buffer.m_5483_(x, depthFar, z1).m_7421_(scroll + u + du, scroll + vBottom).m_5752_();
            buffer.m_5483_(x, depthFar, z0).m_7421_(scroll + u, scroll + vBottom).m_5752_();
            u += 0.5F;
        }
    }

    /** Quads along X, for wall faces at wallZ spanning from..to in X and the full visible Y range. */
    private static void wallStripsAlongX(BufferBuilder buffer, double wallZ, double from, double to,
                                          Vec3 camPos, double depthFar, float scroll, float vBottom, float vTop) {
        // Same stepping as wallStripsAlongZ with the X and Z axes swapped.
        float z = (float) (wallZ - camPos.f_82481_);
        float u = 0.0F;
        for (double x = from; x < to; x++) {
            double stripLen = Math.min(1.0, to - x);
            float du = (float) stripLen * 0.5F;
            float x0 = (float) (x - camPos.f_82479_);
            float x1 = (float) (x + stripLen - camPos.f_82479_);
            buffer.m_5483_(x0, -depthFar, z).m_7421_(scroll + u, scroll + vTop).m_5752_();
            buffer.m_5483_(x1, -depthFar, z).m_7421_(scroll + u + du, scroll + vTop).m_5752_();
            buffer.m_5483_(x1, depthFar, z).m_7421_(scroll + u + du, scroll + vBottom).m_5752_();
            buffer.m_5483_(x0, depthFar, z).m_7421_(scroll + u, scroll + vBottom).m_5752_();
            u += 0.5F;
        }
    }

    /** Distance from a point to the edge of a rectangle, from outside or from inside. */
    private static double distanceToBorder(double x, double z, double minX, double maxX, double minZ, double maxZ) {
        // outX and outZ are positive only when the point lies outside on that axis; for a 0..10
        // square, the point (13, 14) gives 3 and 4, so 5 is returned.
        double outX = Math.max(Math.max(minX - x, x - maxX), 0.0);
        double outZ = Math.max(Math.max(minZ - z, z - maxZ), 0.0);
        if (outX > 0.0 || outZ > 0.0) {
            return Math.sqrt(outX * outX + outZ * outZ);
        }
        // Inside: distance to the nearest edge.
        return Math.min(Math.min(x - minX, maxX - x), Math.min(z - minZ, maxZ - z));
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Without this, borders cached in one session would still be drawn after logging into the
        // next.
        ClientBorderCache.clear();
    }
}
