// Stand-in for Minecraft's MinecraftServer (host class, see README): levels by dimension, players, commands, data and the tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer implements Executor {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final LevelData worldData = new LevelData(new GameRules());
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Commands commands = new Commands();
    private final List<Runnable> pendingTasks = new ArrayList<>();
    public int tickCount;

    public MinecraftServer() {
        Bootstrap.bootStrap();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public PlayerList m_6846_() { return playerList; }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public Commands m_129892_() { return commands; }

    public ResourceManager m_177941_() { return resourceManager; }

    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        Vec3 spawn = overworld == null ? Vec3.f_82478_
                : new Vec3(worldData.spawnPos.m_123341_(), worldData.spawnPos.m_123342_(), worldData.spawnPos.m_123343_());
        return new CommandSourceStack(CommandSource.f_80164_, spawn, new Vec2(0.0F, 0.0F), overworld, 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    public int m_129921_() { return tickCount; }

    /**
     * Tasks queued here ignore their tick number and run after the end event of the next
     * tickServer call; the real server can also run them while it waits between ticks.
     */
    public void m_6937_(TickTask task) { pendingTasks.add(task); }

    @Override
    public void execute(Runnable task) { task.run(); }

    public void tickServer(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        tickCount++;
        worldData.gameTime++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.tick(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
        for (ServerPlayer player : new ArrayList<>(playerList.players)) if (!player.m_213877_()) player.m_284548_().tickNonPassenger(player);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
        List<Runnable> due = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        due.forEach(Runnable::run);
    }
}
