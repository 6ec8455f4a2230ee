/*
 * Plays raid cutscenes on the client from server packets. start checks and stores a packet and
 * resets the clock, and tick derives elapsed time from the level clock, ending the film when
 * active() fails or it overruns. camera and fieldOfView place the view from a named scene's
 * timeline or a built-in shot, while the input, screen and HUD handlers block the player as long
 * as active() holds. overlay draws letterbox bars, captions, the skip prompt and fades, and other
 * renderers read origin, elapsedTicks and currentScene.
 */
package sho.jjsh.client.raid;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import sho.jjsh.Jjsh;
import sho.jjsh.mixins.client.RaidCameraAccessor;
import sho.jjsh.network.RaidCutscenePacket;
import sho.jjsh.network.RaidCutsceneSkipPacket;
import sho.jjsh.raid.RaidBossReveal;
import sho.jjsh.raid.RaidCinematicTimeline;
import sho.jjsh.raid.RaidStoryEvent;

@Mod.EventBusSubscriber(modid = "jjsh", value = Dist.CLIENT)
public final class RaidCutsceneClient {
    /**
     * Current cutscene packet; null means no cutscene, and active() is false.
     */
    private static RaidCutscenePacket film;
    /**
     * Ticks since the film's start, kept within 0 and film.ticks().
     */
    private static int elapsed;
    /**
     * Whether this client already sent its skip vote for the current film.
     */
    private static boolean voted;
    /**
     * NONE selects the built-in shots by film.shot(); any other value drives the timeline camera
     * and captions.
     */
    private static RaidStoryEvent scene = RaidStoryEvent.NONE;
    /**
     * Counts unpaused client ticks separately from the level clock, as a backstop for ending the
     * film.
     */
    private static int watchdog;

    private RaidCutsceneClient() {
    }

    public static void start(RaidCutscenePacket packet) {
        // A non-positive length acts as a stop command.
        if (packet.ticks() <= 0) {
            stop();
            return;
        }
        // Packets over 600 ticks, with a non-finite position, or naming an unknown scene are
        // dropped and leave the running film untouched.
        if (packet.ticks() > 600 || !Double.isFinite(packet.x()) || !Double.isFinite(packet.y())
                || !Double.isFinite(packet.z())) return;
        try {
            scene = RaidStoryEvent.valueOf(packet.sceneId());
        } catch (IllegalArgumentException ignored) {
            return;
        }
        // Resetting voted lets the player vote again in each new film.
        film = packet;
        elapsed = 0;
        voted = false;
        watchdog = 0;
        // Close any open screen when the cutscene starts.
        Minecraft.m_91087_().m_91152_(null);
    }

    private static void stop() {
        film = null;
        elapsed = 0;
        voted = false;
        scene = RaidStoryEvent.NONE;
        watchdog = 0;
    }

    public static boolean active() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Needs a film, a level and a player passing m_6084_, with the level's dimension equal to
        // the film's; a dimension change ends the film on the next tick.
        return film != null && minecraft.f_91073_ != null && minecraft.f_91074_ != null
                && minecraft.f_91074_.m_6084_()
                && minecraft.f_91073_.m_46472_().m_135782_().equals(film.dimension());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || film == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (!active()) {
            stop();
            return;
        }
        // While paused, neither the clock nor the watchdog advances.
        if (minecraft.m_91104_()) return;
        // Example: ticks 300, startedAt 1000 and level clock 1450 give min(300, 450) = 300.
        elapsed = (int) Math.max(0, Math.min(film.ticks(), minecraft.f_91073_.m_46467_() - film.startedAt()));
        // Ends the film locally if it runs well past its length.
        if (++watchdog > film.ticks() + 400) stop();
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (!active()) return;
        // Capping at ticks holds the camera on the final frame.
        double time = Math.min(film.ticks(), elapsed + event.getPartialTick());
        double roll = 0.0;
        Vec3 position, focus;

        if (scene != RaidStoryEvent.NONE) {
            RaidCinematicTimeline.Camera frame = RaidCinematicTimeline.camera(scene, time);
            position = new Vec3(film.x() + frame.position().x(), film.y() + frame.position().y(),
                    film.z() + frame.position().z());
            focus = new Vec3(film.x() + frame.focus().x(), film.y() + frame.focus().y(), film.z() + frame.focus().z());
            roll = frame.roll();
        } else {
        // Built-in shots use normalised time with smoothstep easing; t 0.25 gives ease 0.15625.
        double t = Mth.m_14008_(time / film.ticks(), 0.0, 1.0);
        double ease = t * t * (3.0 - 2.0 * t);
        // Shot 3 eases from offset (-2, 3.4, 8) to (0, 2.4, 6).
        if (film.shot() == 3) {
            position = new Vec3(film.x() - 2.0 + ease * 2.0, film.y() + 3.4 - ease, film.z() + 8.0 - ease * 2.0);
            focus = new Vec3(film.x(), film.y() + 1.4, film.z());
        } else if (film.shot() == 0) {
            // Shot 0 runs linearly in two legs split at t 0.55. The first moves from (24, 25, 28)
            // to (14, 19, 28), and the second cuts to (9, 8, 20) and moves to (4, 5, 12).
            boolean intro = t < 0.55;
            double u = intro ? t / 0.55 : (t - 0.55) / 0.45;
            position = new Vec3(film.x() + (intro ? 24.0 - u * 10.0 : 9.0 - u * 5.0),
                    film.y() + (intro ? 25.0 - u * 6.0 : 8.0 - u * 3.0),
                    film.z() + (intro ? 28.0 : 20.0 - u * 8.0));
            focus = new Vec3(film.x(), film.y() + 2.0, film.z());
        } else {
            RaidCinematicTimeline.Point offset = RaidBossReveal.cameraOffset(t);
            position = new Vec3(film.x() + offset.x(), film.y() + offset.y(), film.z() + offset.z());
            Entity king = Minecraft.m_91087_().f_91073_.m_6815_(film.subjectId());
            // Only shot 1 turns the subject entity toward the camera, and only if its id resolves
            // in the level.
            if (film.shot() == 1 && king != null) RaidBossReveal.faceCamera(king);
            focus = new Vec3(film.x(), film.y() + 1.3, film.z());
        }
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Outside the listed scenes, a visual-block ray from focus to camera pulls the camera to
        // the hit point plus 0.35 toward the focus, keeping it on the focus side of walls. The
        // listed scenes keep their exact positions.
        if (scene != RaidStoryEvent.DEATH_PAINTINGS && scene != RaidStoryEvent.GOJO_PURPLE
                && scene != RaidStoryEvent.MEGUMI_DOMAIN
                && scene != RaidStoryEvent.SUKUNA_FINGER_BEARER
                && scene != RaidStoryEvent.NANAMI_OVERTIME
                && scene != RaidStoryEvent.JUNPEI_TRANSFIGURATION
                && scene != RaidStoryEvent.SUKUNA_REBUKE) {
            BlockHitResult blocked = minecraft.f_91073_.m_45547_(new ClipContext(focus, position,
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, minecraft.f_91074_));
            if (blocked.m_6662_() != HitResult.Type.MISS) {
                position = blocked.m_82450_().m_82549_(focus.m_82546_(position).m_82541_().m_82490_(0.35));
            }
        }
        Vec3 delta = focus.m_82546_(position);
        RaidCameraAccessor.class.cast(event.getCamera()).jjsh$setCameraPosition(
                position.f_82479_, position.f_82480_, position.f_82481_);
        // Yaw is atan2(-dx, dz): facing +z gives 0°, and a focus straight along +x gives -90°.
        // Pitch is negative when the focus is above the camera.
        float yaw = (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(delta.f_82480_,
                Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_)));
        // Only this scene also writes the rotation straight into the camera.
        if (scene == RaidStoryEvent.DEATH_PAINTINGS) {
            RaidCameraAccessor.class.cast(event.getCamera()).jjsh$setCameraRotation(yaw, pitch);
        }
        event.setYaw(yaw);
        event.setPitch(pitch);
        event.setRoll((float) roll);
    }

    @SubscribeEvent
    public static void fieldOfView(ViewportEvent.ComputeFov event) {
        if (!active()) {
            return;
        }
        // Built-in shot 0 uses FOV 62 and other built-in shots 48; named scenes take the
        // timeline's FOV at the same fractional time.
        event.setFOV(scene == RaidStoryEvent.NONE ? (film.shot() == 0 ? 62 : 48)
                : RaidCinematicTimeline.camera(scene, elapsed + event.getPartialTick()).fov());
    }

    public static Vec3 origin() {
        // With no film this is the zero vector.
        return film == null ? Vec3.f_82478_ : new Vec3(film.x(), film.y(), film.z());
    }

    public static int elapsedTicks() {
        return elapsed;
    }

    public static RaidStoryEvent currentScene() {
        return active() ? scene : RaidStoryEvent.NONE;
    }

    @SubscribeEvent
    public static void input(MovementInputUpdateEvent event) {
        if (!active()) {
            return;
        }
        Input input = event.getInput();
        // Clearing impulses and key flags on every update keeps the player still.
        input.f_108567_ = 0;
        input.f_108566_ = 0;
        input.f_108572_ = input.f_108573_ = false;
        input.f_108568_ = input.f_108569_ = input.f_108570_ = input.f_108571_ = false;
    }

    @SubscribeEvent
    public static void interact(InputEvent.InteractionKeyMappingTriggered event) {
        if (active()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void key(InputEvent.Key event) {
        // Only an Escape press counts; repeats and releases are ignored.
        if (!active() || event.getKey() != GLFW.GLFW_KEY_ESCAPE || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        // Escape closes any screen and casts this player's skip vote once.
        Minecraft.m_91087_().m_91152_(null);
        // voted stays set until start or stop, so only one skip packet goes out per film.
        if (!voted) {
            voted = true;
            Jjsh.PACKET_HANDLER.sendToServer(new RaidCutsceneSkipPacket());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideHands(RenderHandEvent event) {
        if (active()) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideOverlay(RenderGuiOverlayEvent.Pre event) {
        if (active()) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideScreenEffect(RenderBlockScreenEffectEvent event) {
        if (active()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void screen(ScreenEvent.Opening event) {
        // Opening a screen is cancelled, but closing (a null screen) still goes through.
        if (active() && event.getNewScreen() != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void overlay(RenderGuiEvent.Pre event) {
        if (!active()) {
            return;
        }
        // The vanilla GUI is cancelled and replaced by the letterbox drawn here.
        event.setCanceled(true);
        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = minecraft.m_91268_().m_85445_();
        int h = minecraft.m_91268_().m_85446_();
        // Bar height is an eighth of the scaled height but at least 26; h 360 gives 45.
        int bar = Math.max(26, h / 8);

        // Brief flash between the bars at the scene's impact tick.
        if (scene != RaidStoryEvent.NONE) {
            int impact = RaidCinematicTimeline.impact(scene);
            // A two-tick pale flash starting at the impact tick, skipped for
            // JUNPEI_TRANSFIGURATION.
            if (scene != RaidStoryEvent.JUNPEI_TRANSFIGURATION && elapsed >= impact && elapsed < impact + 2) {
                g.m_280509_(0, bar, w, h - bar, 0x48fff5ee);
            }
        }

        g.m_280509_(0, 0, w, bar, 0xef080a10);
        g.m_280509_(0, h - bar, w, h, 0xef080a10);
        if (scene != RaidStoryEvent.SUKUNA_FINGER_BEARER
                && scene != RaidStoryEvent.NANAMI_OVERTIME
                && scene != RaidStoryEvent.JUNPEI_TRANSFIGURATION
                && scene != RaidStoryEvent.SUKUNA_REBUKE
                && scene != RaidStoryEvent.DEATH_PAINTINGS
                && scene != RaidStoryEvent.GOJO_PURPLE
                && scene != RaidStoryEvent.MEGUMI_DOMAIN) {
            // The title is shown only for built-in films and scenes outside this list.
            g.m_280653_(minecraft.f_91062_, Component.m_237115_(film.title()), w / 2, Math.max(6, bar / 2 - 5), 0xfff0cf);
        }
        // The caption wraps at width minus 32 (at least 80), and only the first two lines are
        // drawn, 10 pixels apart.
        List<FormattedCharSequence> lines = minecraft.f_91062_.m_92923_(Component.m_237115_(
                scene == RaidStoryEvent.NONE ? film.subtitle() : RaidCinematicTimeline.caption(scene, elapsed)), Math.max(80, w - 32));
        int y = h - bar + 5;
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.m_280649_(minecraft.f_91062_, lines.get(i), (w - minecraft.f_91062_.m_92724_(lines.get(i))) / 2, y, 0xffffff, false);
            y += 10;
        }
        // For the listed scenes the skip prompt disappears after tick 35 unless the player has
        // voted; after a vote it reads as voted.
        if ((scene != RaidStoryEvent.SUKUNA_FINGER_BEARER
                && scene != RaidStoryEvent.NANAMI_OVERTIME
                && scene != RaidStoryEvent.JUNPEI_TRANSFIGURATION
                && scene != RaidStoryEvent.SUKUNA_REBUKE
                && scene != RaidStoryEvent.DEATH_PAINTINGS
                && scene != RaidStoryEvent.GOJO_PURPLE
                && scene != RaidStoryEvent.MEGUMI_DOMAIN) || elapsed < 35 || voted) {
            g.m_280653_(minecraft.f_91062_, Component.m_237115_(voted ? "jjsh.raid.film.voted" : "jjsh.raid.film.skip"),
                    w / 2, h - 10, 0xb1bac9);
        }
        // Per-scene fades to and from black.
        if (scene == RaidStoryEvent.SUKUNA_FINGER_BEARER) {
            // Fades in over 10 ticks and out from 280 over 20, plus a dip to black centred on tick
            // 112 lasting ±5 ticks; elapsed 110 gives 0.6, which is alpha 153.
            double fade = elapsed < 10 ? 1.0 - elapsed / 10.0
                    : elapsed > 280 ? (elapsed - 280) / 20.0 : 0.0;
            fade = Math.max(fade, Math.max(0.0, 1.0 - Math.abs(elapsed - 112) / 5.0));
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) {
                // Shifting alpha into the top byte gives black at that opacity.
                g.m_280509_(0, 0, w, h, alpha << 24);
            }
        }
        if (scene == RaidStoryEvent.NANAMI_OVERTIME) {
            // Fully black again by tick 280.
            double fade = elapsed < 10 ? 1.0 - elapsed / 10.0
                    : elapsed > 266 ? (elapsed - 266) / 14.0 : 0.0;
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) {
                g.m_280509_(0, 0, w, h, alpha << 24);
            }
        }
        if (scene == RaidStoryEvent.JUNPEI_TRANSFIGURATION) {
            double fade = elapsed < 12 ? 1.0 - elapsed / 12.0
                    : elapsed > 500 ? (elapsed - 500) / 20.0 : 0.0;
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) {
                g.m_280509_(0, 0, w, h, alpha << 24);
            }
        }
        if (scene == RaidStoryEvent.SUKUNA_REBUKE) {
            double fade = elapsed < 10 ? 1.0 - elapsed / 10.0
                    : elapsed > 466 ? (elapsed - 466) / 14.0 : 0.0;
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) g.m_280509_(0, 0, w, h, alpha << 24);
        }
        if (scene == RaidStoryEvent.DEATH_PAINTINGS) {
            // The fade-out follows the film length; a 320-tick film starts fading at 304.
            double fade = elapsed < 10 ? 1.0 - elapsed / 10.0
                    : elapsed > film.ticks() - 16 ? (elapsed - (film.ticks() - 16)) / 16.0 : 0.0;
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) g.m_280509_(0, 0, w, h, alpha << 24);
        }
        if (scene == RaidStoryEvent.MEGUMI_DOMAIN) {
            double fade = elapsed < 10 ? 1.0 - elapsed / 10.0
                    : elapsed > 444 ? (elapsed - 444) / 16.0 : 0.0;
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) g.m_280509_(0, 0, w, h, alpha << 24);
        }
        if (scene == RaidStoryEvent.GOJO_PURPLE) {
            double fade = elapsed < 10 ? 1.0 - elapsed / 10.0
                    : elapsed > 466 ? (elapsed - 466) / 14.0 : 0.0;
            int alpha = (int) (255 * Math.max(0.0, Math.min(1.0, fade)));
            if (alpha > 0) g.m_280509_(0, 0, w, h, alpha << 24);
        }
        g.m_280262_();
    }

}
