// Stand-in for Minecraft's Minecraft client (host class, see README): the static client with its level, player, screen and helpers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Runs a simplified loop driven by calls to tick and renderFrame. Pausing follows only whether the
 * open screen pauses, where Minecraft's client pauses only in single-player. A tick posts the
 * player and movement-input events itself and ticks the level's entities, and extra hooks run
 * after each tick and frame. A frame returns the recorded render log.
 */
public class Minecraft {
    private static Minecraft instance;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final ToastComponent toasts = new ToastComponent();
    public final List<Runnable> tickHooks = new ArrayList<>();
    public final List<Consumer<GuiGraphics>> frameHooks = new ArrayList<>();
    public boolean paused;
    public float partialTick;
    private final User user;
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    public Minecraft(User user) {
        this.user = user;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public static boolean m_91085_() {
        return false;
    }

    public boolean m_18695_() {
        return true;
    }

    public boolean m_91104_() {
        return paused;
    }

    public float m_91296_() {
        return partialTick;
    }

    public User m_91094_() {
        return user;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public void m_91152_(Screen screen) {
        ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
        if (MinecraftForge.EVENT_BUS.post(event))
            return;
        screen = event.getNewScreen();
        f_91080_ = screen;
        if (screen != null)
            screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        paused = f_91080_ != null && f_91080_.m_7043_();
        if (f_91073_ != null && f_91074_ != null && !paused) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, f_91074_.input));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
        }
        if (f_91073_ != null && !paused)
            f_91073_.tickEntities();
        for (Runnable hook : List.copyOf(tickHooks))
            hook.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public List<String> renderFrame(float partialTick) {
        this.partialTick = partialTick;
        RenderSystem.beginFrame();
        GuiGraphics graphics = new GuiGraphics(this, renderBuffers.m_110104_());
        if (f_91073_ != null && f_91074_ != null) {
            f_91063_.renderLevel(partialTick);
            f_91063_.renderGui(graphics, partialTick);
        }
        for (Consumer<GuiGraphics> hook : List.copyOf(frameHooks))
            hook.accept(graphics);
        if (f_91080_ != null)
            f_91080_.m_88315_(graphics, -1, -1, partialTick);
        toasts.render(graphics);
        graphics.m_280262_();
        return RenderSystem.frame();
    }
}
