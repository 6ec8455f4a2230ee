// The stand-in host's integrated client (host code, see README): plays as one server player, ticks, renders frames, presses keys and buttons.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class ClientHost {
    private static ServerPlayer playing;
    private static boolean wired;
    // Each player's own client keeps its open screen while the console acts as another player.
    private static final java.util.Map<ServerPlayer, Screen> screens = new java.util.IdentityHashMap<>();

    private ClientHost() {
    }

    public static void attach(ServerPlayer p) {
        Loader.load();
        Minecraft mc = Minecraft.m_91087_();
        if (!wired) wire(mc);
        boolean respawn = playing != null && mc.f_91074_ != null && playing.m_20148_().equals(p.m_20148_()) && playing.m_213877_();
        if (mc.f_91074_ != null && !respawn) {
            if (playing != null && mc.f_91080_ != null) screens.put(playing, mc.f_91080_);
            mc.m_91152_(null);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        }
        playing = p;
        join(mc);
        if (!respawn) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
        if (!respawn && screens.containsKey(p)) mc.m_91152_(screens.remove(p));
    }

    // A new client level viewing the player's server level, and a new LocalPlayer in it (login, or a change of dimension).
    private static void join(Minecraft mc) {
        mc.f_91073_ = new ClientLevel(playing.m_9236_());
        LocalPlayer local = new LocalPlayer(mc.f_91073_, playing.m_36316_());
        local.setId(playing.m_19879_());
        local.onCloseContainer = () -> playing.f_36096_ = playing.f_36095_;
        mc.f_91074_ = local;
        local.sync(playing);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void wire(Minecraft mc) {
        wired = true;
        mc.f_91063_.mainCamera = camera();
        Loader.renderers.renderers.forEach((type, provider) -> mc.m_91290_().register((EntityType) type, (EntityRendererProvider) provider));
        NetworkHooks.opener = (player, provider, extraData) -> {
            int id = NetworkHooks.SERVER_SIDE.open(player, provider, extraData);
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            if (player != playing || local == null) return id;
            MenuType<?> type = player.f_36096_.m_6772_();
            FriendlyByteBuf sent = new FriendlyByteBuf(Unpooled.copiedBuffer(extraData.unwrap()));
            AbstractContainerMenu menu = type instanceof IForgeMenuType<?> forge
                    ? (AbstractContainerMenu) forge.create(id, local.m_150109_(), sent) : type.create(id, local.m_150109_());
            local.f_36096_ = menu;
            MenuScreens.open(type, menu, local.m_150109_(), provider.m_5446_());
            return id;
        };
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (playing != null) follow(mc);
        mc.tick();
    }

    private static void follow(Minecraft mc) {
        if (((ClientLevel) mc.f_91073_).viewed != playing.m_9236_()) join(mc);
        mc.f_91074_.sync(playing);
    }

    public static List<String> frame() {
        Minecraft mc = Minecraft.m_91087_();
        if (playing != null) follow(mc);
        return mc.renderFrame(mc.partialTick);
    }

    public static String press(String key) {
        Minecraft mc = Minecraft.m_91087_();
        KeyMapping mapping = KeyMapping.ALL.get(key);
        if (mapping == null)
            for (KeyMapping m : KeyMapping.ALL.values())
                if (m.name.endsWith("." + key)) mapping = m;
        int code;
        if (mapping != null) code = mapping.defaultKey;
        else if (key.equalsIgnoreCase("escape") || key.equalsIgnoreCase("esc")) code = GLFW.GLFW_KEY_ESCAPE;
        else return "unknown key " + key;
        Screen screen = mc.f_91080_;
        if (screen != null) screen.m_7933_(code, 0, 0);
        else if (mapping != null) mapping.setDown(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, GLFW.GLFW_PRESS, 0));
        if (mapping != null) mapping.setDown(false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, GLFW.GLFW_RELEASE, 0));
        return "pressed " + (mapping != null ? mapping.name : key) + " (key " + code + ")"
                + (screen != null ? " in " + screen.getClass().getSimpleName() + (mc.f_91080_ == screen ? "" : ", screen now " + name(mc.f_91080_)) : "");
    }

    public static String click(String label) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return "no screen open";
        Button button = screen.button(label);
        for (Button b : screen.renderables)
            if (button == null && (b.m_6035_().getString().equalsIgnoreCase(label.trim())
                    || b.m_6035_().m_214077_() instanceof TranslatableContents t && t.m_237508_().equals(label)))
                button = b;
        if (button == null) return "no button \"" + label + "\" in " + screen.getClass().getSimpleName();
        if (!button.f_93623_ || !button.visible) return "button \"" + button.m_6035_().getString() + "\" is disabled";
        sending(button::onPress);
        Screen now = Minecraft.m_91087_().f_91080_;
        return "clicked \"" + button.m_6035_().getString() + "\"" + (now == screen ? "" : ", screen now " + name(now));
    }

    // Messages a button sends reach the server after its handler returns, as over a real connection.
    private static void sending(Runnable action) {
        SimpleChannel.Transport wire = SimpleChannel.transport;
        List<SimpleChannel.Packet> held = new ArrayList<>();
        SimpleChannel.transport = new SimpleChannel.Transport() {
            public void toServer(SimpleChannel.Packet packet) { held.add(packet); }

            public void toClients(net.minecraftforge.network.PacketDistributor.PacketTarget target, SimpleChannel.Packet packet) { wire.toClients(target, packet); }
        };
        try {
            action.run();
        } finally {
            SimpleChannel.transport = wire;
            held.forEach(wire::toServer);
        }
    }

    public static String close() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return "no screen open";
        screen.m_7379_();
        return "closed " + screen.getClass().getSimpleName();
    }

    public static String screen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return "no screen open";
        StringBuilder sb = new StringBuilder("screen " + name(screen));
        for (Button b : screen.renderables)
            if (b.visible)
                sb.append("\n  button \"").append(b.m_6035_().getString()).append("\"").append(b.f_93623_ ? "" : " (disabled)")
                        .append(b.tooltip == null ? "" : " tooltip \"" + b.tooltip.message.getString() + "\"");
        return sb.toString();
    }

    private static String name(Screen screen) {
        return screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.f_96539_.getString() + "\"";
    }

    // Mixin's @Invoker interfaces on Camera (the mod's camera accessors): a Camera subclass that implements them, as the launcher would.
    private static Camera camera() {
        List<String> interfaces = new ArrayList<>();
        List<String[]> invokers = new ArrayList<>();
        String cameraDesc = Type.getDescriptor(Camera.class);
        for (Class<?> c : Loader.modClasses()) {
            if (!c.isInterface()) continue;
            try (InputStream in = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') + ".class")) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            public AnnotationVisitor visitArray(String name) {
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    public void visit(String n, Object value) {
                                        // Only Type values are matched, so a mixin naming Camera
                                        // by a string in its targets attribute is missed, though
                                        // Mixin accepts both value classes and targets names.
                                        if (value instanceof Type t && t.getDescriptor().equals(cameraDesc)) interfaces.add(Type.getInternalName(c));
                                    }
                                };
                            }
                        };
                    }

                    public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                        return new MethodVisitor(Opcodes.ASM9) {
                            public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                                if (!annotation.equals("Lorg/spongepowered/asm/mixin/gen/Invoker;")) return null;
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    public void visit(String n, Object value) {
                                        // An @Invoker with no value is never visited here and adds
                                        // nothing, while Mixin infers the target from a call or
                                        // invoke prefix on the method name.
                                        invokers.add(new String[] {Type.getInternalName(c), method, desc, (String) value});
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (interfaces.isEmpty()) return new Camera();
        String self = "host/MixedCamera", base = Type.getInternalName(Camera.class);
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, self, null, base, interfaces.toArray(new String[0]));
        MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, base, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        for (String[] inv : invokers) {
            if (!interfaces.contains(inv[0])) continue;
            MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, inv[1], inv[2], null, null);
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            int slot = 1;
            for (Type arg : Type.getArgumentTypes(inv[2])) {
                mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
                slot += arg.getSize();
            }
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, base, inv[3], inv[2], false);
            mv.visitInsn(Type.getReturnType(inv[2]).getOpcode(Opcodes.IRETURN));
            mv.visitMaxs(0, 0);
        }
        cw.visitEnd();
        try {
            return (Camera) MethodHandles.lookup().defineClass(cw.toByteArray()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
