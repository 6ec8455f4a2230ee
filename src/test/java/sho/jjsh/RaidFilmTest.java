/*
 * Plays the raid entry film as the client sees it, then the skip vote, then the story scene that
 * follows the bearer's death, checking the frame text, the chat and title output and the raid's
 * own fields. Mixin code is tested by merging each mixin class into its target with merged and
 * calling the hook method reflectively. The second test starts a two-player raid directly and
 * shows that skipping needs a vote from each participant.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.lang.invoke.MethodHandles;
import java.util.List;
import net.mcreator.jujutsucraft.entity.model.CursedSpiritGrade01Model;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

import sho.jjsh.mixins.RaidFilmEntityTickMixin;
import sho.jjsh.mixins.client.FirstShrinePoseMixin;
import sho.jjsh.raid.RaidInstance;
import sho.jjsh.raid.RaidManager;
import sho.jjsh.raid.RaidStore;
import sho.jjsh.raid.RaidStoryEvent;

/** J6: the entry film on the client, the skip vote, a story scene with its actors, effects, stage renderer and pose. */
class RaidFilmTest {
    @Test
    void entryFilmSkipAndStoryScene() throws Exception {
        Host host = Host.start();
        host.run("/raid start jujutsu_high 1");
        host.tick(40);
        RaidInstance raid = RaidStore.get(host.server).byPlayer(host.player().m_20148_()).orElseThrow();
        assertTrue(raid.cinematicTicks > 0);
        String film = host.run("frame");
        // During the film the camera sits in the raid dimension, with a letterbox bar, the title
        // and the skip hint drawn and the hotbar hidden.
        assertTrue(film.startsWith("camera jjsh:raid_realm") && !film.contains("1280.50,66"), film);
        assertTrue(film.contains("fill 0,0 to 427,30 color=ef080a10") && film.contains("text \"Finger Bearer\""), film);
        assertTrue(film.contains("text \"Press Esc to vote to skip\"") && !film.contains("hud minecraft:hotbar"), film);

        // The first Esc votes to skip, and the next tick shows the title; the frame then shows the
        // appearance caption until a second Esc brings the hotbar back.
        host.run("key escape");
        assertTrue(host.run("wait 1").contains("[title] Finger Bearer"));
        assertTrue(host.run("frame").contains("A powerful enemy appears!"));
        host.run("key escape");
        host.tick(1);
        assertTrue(host.run("frame").contains("hud minecraft:hotbar"));

        // Killing the bearer holds its death back for the story event and spawns the shrine
        // caster.
        host.run("/kill @e[type=jujutsucraft:cursed_spirit_grade_01]");
        assertEquals(RaidStoryEvent.SUKUNA_FINGER_BEARER, raid.pendingStoryEvent);
        assertTrue(host.run("entities").contains("jujutsucraft:sukuna \"jjsh:shrine_caster\""));
        // The tick hook is merged onto Object, so it needs no game superclass; called with the
        // story actor it cancels the tick, and with the player it does not.
        Object tickHook = merged(RaidFilmEntityTickMixin.class, Object.class);
        var pause = tickHook.getClass().getDeclaredMethod("jjshPauseFilmActor", Entity.class, CallbackInfo.class);
        pause.setAccessible(true);
        CallbackInfo actorTick = new CallbackInfo("tickNonPassenger", true), playerTick = new CallbackInfo("tickNonPassenger", true);
        pause.invoke(tickHook, host.server.m_129880_(raid.dimension).m_8791_(raid.storyActorId), actorTick);
        pause.invoke(tickHook, host.player(), playerTick);
        assertTrue(actorTick.isCancelled() && !playerTick.isCancelled());
        // 245 ticks later the shrine effect entity exists, and the frame draws a quad batch of at
        // least 1000 vertices, since the regex needs four or more digits.
        host.tick(245);
        assertTrue(host.run("entities").contains("jujutsucraft:entity_malevolent_shrine \"jjsh:cinematic_effect\""));
        assertTrue(host.run("frame").matches("(?s).*draw QUADS POSITION_COLOR vertices=\\d{4,}.*"));
        Entity victim = host.server.m_129880_(raid.dimension).m_8791_(raid.storyTargetId);
        // The pose mixin is merged onto CursedSpiritGrade01Model so its hook runs on a real model;
        // posing the victim moves bone slice_0 to x -6.4.
        GeoModel<?> model = merged(FirstShrinePoseMixin.class, CursedSpiritGrade01Model.class);
        var pose = model.getClass().getDeclaredMethod("jjsh$authoredPose", GeoAnimatable.class, long.class, AnimationState.class, CallbackInfo.class);
        pose.setAccessible(true);
        pose.invoke(model, victim, 0L, new AnimationState<>((GeoAnimatable) victim, 0, 0, false), new CallbackInfo("handleAnimations", false));
        assertEquals(-6.4F, model.getBone("slice_0").orElseThrow().getPosX(), 1e-3);

        host.tick(80);
        // 80 ticks later the story event is cleared and the raid is complete.
        assertEquals(RaidStoryEvent.NONE, raid.pendingStoryEvent);
        assertTrue(String.join("\n", host.out).contains("[title] MISSION COMPLETE"));
    }

    @Test
    void everyPresentParticipantMustVoteToSkip() {
        Host host = Host.start();
        ServerPlayer bob = host.join("Bob");
        host.as("Dev");
        RaidInstance raid = RaidManager.start(host.player().m_284548_(), "jujutsu_high", 1, host.player(),
                List.of(host.player().m_20148_(), bob.m_20148_())).orElseThrow();
        host.tick(40);
        // Dev's two presses count as a single vote, so the film loses only the one tick it would
        // lose anyway.
        int left = raid.cinematicTicks;
        host.run("key escape");
        host.run("key escape");
        host.tick(1);
        assertEquals(left - 1, raid.cinematicTicks);
        host.as("Bob");
        assertTrue(host.run("frame").contains("Press Esc to vote to skip"));
        // Bob's vote is the last one missing, so the film ends at once.
        host.run("key escape");
        assertEquals(0, raid.cinematicTicks);
        assertFalse(host.run("frame").contains("Press Esc to vote to skip"));
    }

    /** The target class with the mixin's members merged in, as the mixin launcher does it. */
    @SuppressWarnings("unchecked")
    static <T> T merged(Class<?> mixin, Class<T> target) throws Exception {
        // The new class is placed in package sho.jjsh, which defineClass below requires because
        // the lookup belongs to this test class.
        String name = "sho/jjsh/Merged" + mixin.getSimpleName(), base = Type.getInternalName(target);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The mixin's own bytes are read, and every reference to its name is remapped to the new
        // name, so its methods refer to the merged class.
        new ClassReader(mixin.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, writer) {
            public void visit(int version, int access, String n, String signature, String superName, String[] interfaces) {
                // The header becomes public, extends the target and drops the interfaces and
                // generic signature, so the instance passes the cast to T.
                super.visit(version, Opcodes.ACC_PUBLIC, n, null, base, null);
            }

            public MethodVisitor visitMethod(int access, String n, String desc, String signature, String[] exceptions) {
                // Other methods are copied unchanged. A constructor is replaced by a public
                // no-argument one that only calls the target's no-argument constructor, and
                // returning null drops the mixin's own constructor body.
                if (!n.equals("<init>")) return super.visitMethod(access, n, desc, signature, exceptions);
                MethodVisitor init = super.visitMethod(Opcodes.ACC_PUBLIC, n, "()V", null, null);
                init.visitVarInsn(Opcodes.ALOAD, 0);
                init.visitMethodInsn(Opcodes.INVOKESPECIAL, base, "<init>", "()V", false);
                init.visitInsn(Opcodes.RETURN);
                init.visitMaxs(0, 0);
                return null;
            }
        }, new SimpleRemapper(Type.getInternalName(mixin), name)), 0);
        // Instantiating the class relies on the no-argument constructor written above.
        return (T) MethodHandles.lookup().defineClass(writer.toByteArray()).getDeclaredConstructor().newInstance();
    }
}
