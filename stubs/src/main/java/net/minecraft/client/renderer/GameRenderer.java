// Stand-in for Minecraft's GameRenderer (host class, see README): the main camera, the far plane, the named shaders; draws a frame's level and HUD as events and log lines.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final String[] OVERLAYS = {"hotbar", "crosshair", "player_health", "food_level", "experience_bar", "potion_icons", "chat_panel", "title_text"};
    public Camera mainCamera = new Camera();

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    public float m_172790_() {
        return Minecraft.m_91087_().f_91066_.m_193772_() * 16 * 4.0F;
    }

    private static double lerp(float t, double from, double to) {
        return from + (to - from) * t;
    }

    public void renderLevel(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // The eye sits at 0.85 of the entity's height here, rather than at its eye height as in
        // the real camera setup, so for a player 1.8 high it ends up at 1.53.
        mainCamera.setPosition(lerp(partialTick, player.f_19854_, player.m_20185_()),
                lerp(partialTick, player.f_19855_, player.m_20186_()) + player.m_20206_() * 0.85,
                lerp(partialTick, player.f_19856_, player.m_20189_()));
        mainCamera.setRotation(player.m_146908_(), player.m_146909_());
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick, mainCamera.yRot, mainCamera.xRot, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setRotation(angles.getYaw(), angles.getPitch());
        // The field of view starts from a fixed 70 degrees, ignoring the options setting and the
        // changes the real renderer applies before posting this event.
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(mainCamera, partialTick, 70.0);
        MinecraftForge.EVENT_BUS.post(fov);
        Vec3 at = mainCamera.m_90583_();
        RenderSystem.record(String.format("camera %s at %.2f,%.2f,%.2f yaw=%.1f pitch=%.1f roll=%.1f fov=%.1f", minecraft.f_91073_.m_46472_().m_135782_(),
                at.f_82479_, at.f_82480_, at.f_82481_, angles.getYaw(), angles.getPitch(), angles.getRoll(), fov.getFOV()));
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES)
                renderEntities(minecraft, pose, buffers, partialTick);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick, mainCamera));
        }
        buffers.m_109911_();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, partialTick)) && !held.m_41619_())
                RenderSystem.record("hand " + hand + " " + held);
        }
    }

    private void renderEntities(Minecraft minecraft, PoseStack pose, MultiBufferSource.BufferSource buffers, float partialTick) {
        Vec3 cam = mainCamera.m_90583_();
        double range = minecraft.f_91066_.m_193772_() * 16.0;
        // Entities are filtered only by renderer, distance and the local player's UUID. There is
        // no frustum culling, and the local player is never drawn, even where the real renderer
        // would draw it in third person.
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity.m_20148_().equals(minecraft.f_91074_.m_20148_()) || !minecraft.m_91290_().renderers.containsKey(entity.m_6095_())
                    || entity.m_20238_(cam) > range * range)
                continue;
            minecraft.m_91290_().m_114384_(entity, lerp(partialTick, entity.f_19854_, entity.m_20185_()) - cam.f_82479_,
                    lerp(partialTick, entity.f_19855_, entity.m_20186_()) - cam.f_82480_, lerp(partialTick, entity.f_19856_, entity.m_20189_()) - cam.f_82481_,
                    entity.m_146908_(), partialTick, pose, buffers, minecraft.m_91290_().getRenderer(entity).getPackedLightCoords(entity, partialTick));
        }
    }

    public void renderGui(GuiGraphics graphics, float partialTick) {
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, partialTick)))
            return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Only eight vanilla overlay ids are posted, and each is logged as text rather than drawn.
        for (String name : OVERLAYS) {
            ResourceLocation overlay = new ResourceLocation("minecraft", name);
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay)))
                continue;
            String shown = switch (name) {
                case "hotbar" -> {
                    List<String> slots = new ArrayList<>();
                    for (int i = 0; i < 9; i++)
                        if (!player.m_150109_().f_35974_.get(i).m_41619_())
                            slots.add((i == player.m_150109_().f_35977_ ? "*" : "") + (i + 1) + ":" + player.m_150109_().f_35974_.get(i));
                    yield String.join(" ", slots);
                }
                case "player_health" -> player.m_21223_() + "/" + player.m_21233_();
                case "potion_icons" -> {
                    List<String> effects = new ArrayList<>();
                    for (MobEffectInstance effect : player.m_21220_())
                        effects.add(effect.m_19544_() + " " + (effect.m_19564_() + 1));
                    yield String.join(", ", effects);
                }
                default -> "";
            };
            RenderSystem.record(("hud " + overlay + " " + shown).trim());
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
    }
}
