// The stand-in host's mod loader (host code, see README): does FML's part for the base mod and the mod found on the class path.
package host;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Loader {
    public static final List<Object> MODS = new ArrayList<>();
    public static EntityRenderersEvent.RegisterRenderers renderers;
    private static boolean loaded;

    private Loader() {
    }

    /** Loads once per JVM: scan, construct, subscribe, registry events, setup events. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // The side is fixed to CLIENT, so subscribers declared only for Dist.DEDICATED_SERVER are
        // never registered, whereas FML takes the side from the way the game was launched.
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses();
        new JujutsucraftMod();
        ModList.get().loaded.add("jujutsucraft");
        ModList.get().loaded.add("geckolib");
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || ModList.get().isLoaded(mod.value())) continue; // each mod id loads once
            ModList.get().loaded.add(mod.value());
            try {
                MODS.add(c.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + c.getName(), e);
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        for (Object key : new ArrayList<>(ForgeRegistries.REGISTRIES.keySet()))
            modBus.post(new RegisterEvent((net.minecraft.resources.ResourceKey) key));
        for (ModConfig config : ModLoadingContext.get().configs)
            modBus.post(new ModConfigEvent.Loading(config));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        if (Minecraft.m_91087_() == null) new Minecraft(new User("Dev"));
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new FMLClientSetupEvent());
    }

    /** The classes of the mod: every class file beside the mod's META-INF/mods.toml. */
    static List<Class<?>> modClasses() {
        ClassLoader cl = Loader.class.getClassLoader();
        List<Class<?>> out = new ArrayList<>();
        try {
            URI uri = cl.getResource("META-INF/mods.toml").toURI();
            if (uri.getScheme().equals("jar")) try {
                FileSystems.getFileSystem(uri);
            } catch (java.nio.file.FileSystemNotFoundException e) {
                FileSystems.newFileSystem(uri, new HashMap<>());
            }
            Path root = Path.of(uri).getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class") && !n.contains("-"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
            }
            for (String n : names) out.add(Class.forName(n, false, cl));
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return out;
    }
}
