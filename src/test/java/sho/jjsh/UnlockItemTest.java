/*
 * Tests three items that complete an advancement when used, and the abilities that follow: water
 * walking, air jump and the Sukuna combo book. done() tells whether a player has completed an
 * advancement id. The tests call two mixin handlers directly by reflection, each with a hand-made
 * CallbackInfoReturnable. The water-walk handler runs on a player subclass that ASM builds from
 * the mixin class, and the combo-slot handler runs as a static method. A cancelled callback yields
 * its return value; otherwise null stands for the original method running.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import host.Host;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.init.JjshModMobEffects;
import sho.jjsh.mixins.ChangeTechniqueTestProcedureMixin;
import sho.jjsh.mixins.EntityWaterWalkMixin;

/** J10 water walking, J11 air jump, J13 Sukuna combo book: items that unlock an advancement, and what follows it. */
class UnlockItemTest {
    static boolean done(ServerPlayer p, String id) {
        return p.m_8960_().m_135996_(p.f_8924_.m_129889_().m_136041_(new ResourceLocation(id))).m_8193_();
    }

    @Test
    void waterWalkingUnlocksForANonOpOnlyThroughTheItemAndKeepsThemOnWater() {
        Host host = Host.start();
        host.join("Bob");
        host.run("/deop Bob");
        // The grant command leaves the advancement undone for the non-op Bob, as the check below
        // shows; only using the item completes it.
        host.run("/advancement grant Bob only jjsh:physical_detachment");
        // Bob stands at 62.5 inside the water block at 62, so the test starts with him in the
        // water.
        host.run("/setblock 5 62 5 minecraft:water");
        host.run("/tp Bob 5.5 62.5 5.5");
        host.as("Bob");
        ServerPlayer bob = host.player();
        assertFalse(done(bob, "jjsh:physical_detachment"));

        // Bob holds two items: one use leaves one, and a later use fails without taking the other.
        host.run("hold jjsh:water_walking 2");
        host.run("use");
        assertTrue(done(bob, "jjsh:physical_detachment"));
        assertEquals(1, bob.m_21205_().m_41613_());
        assertFalse(bob.getPersistentData().m_128441_("jjsh_physical_detachment_from_item"));
        host.tick(60);
        assertTrue(bob.m_21023_(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get()));
        // The asserted 63.0 is the top face of the water block placed at 62.
        assertEquals(63.0, bob.m_20186_());
        assertTrue(bob.m_20096_());
        // Once the advancement is done, another use reports FAIL and the count stays at 1.
        assertTrue(host.run("use").endsWith(": FAIL"));
        assertEquals(1, bob.m_21205_().m_41613_());
    }

    @Test
    void waterWalkMixinReportsNotInWaterOnlyAtTheSurface() throws Exception {
        Host host = Host.start();
        host.run("/setblock 5 62 5 minecraft:water");
        // The handler needs a real player as its receiver, so the mixin's methods are put into a
        // player subclass built below.
        ServerPlayer walker = mergedPlayer(EntityWaterWalkMixin.class, host);
        Method handler = walker.getClass().getDeclaredMethod("jjsh$waterWalkAsNotInWater", CallbackInfoReturnable.class);
        // The handler is looked up on the built class, which holds the mixin's methods under their
        // own names.
        handler.setAccessible(true);
        // With remap off, the injection must name Entity's SRG isInWater to find its target.
        assertEquals(boolean.class, Entity.class.getDeclaredMethod(handler.getAnnotation(Inject.class).method()[0]).getReturnType());
        // Four cases: at 63.0 with no effect the call is left alone; with the effect it answers
        // false; at 62.5 inside the block, or while sneaking, the original runs again.
        walker.m_6034_(5.5, 63.0, 5.5);
        assertNull(isInWater(handler, walker), "no effect: the original runs");
        walker.m_7292_(new MobEffectInstance(JjshModMobEffects.WATER_WALK_FROM_PHYSICAL_DETACHMENT.get(), 40, 0, false, false));
        assertEquals(Boolean.FALSE, isInWater(handler, walker));
        walker.m_6034_(5.5, 62.5, 5.5);
        assertNull(isInWater(handler, walker), "feet below the surface");
        walker.m_6034_(5.5, 63.0, 5.5);
        walker.m_20260_(true);
        assertNull(isInWater(handler, walker), "sneaking");
    }

    // The handler's answer when it cancels isInWater (m_20069_), else null (the original method runs).
    static Boolean isInWater(Method handler, Entity self) throws Exception {
        // The second argument makes the callback cancellable, so the handler can cancel it with a
        // return value.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("m_20069_", true);
        handler.invoke(self, cir);
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    // The mixin's members merged into a ServerPlayer subclass, as the launcher merges them into Entity.
    static ServerPlayer mergedPlayer(Class<?> mixin, Host host) throws Exception {
        // The new class is named after the mixin inside this package and extends ServerPlayer;
        // ctor is the descriptor of ServerPlayer's (server, level, profile) constructor.
        String name = "sho/jjsh/Merged" + mixin.getSimpleName(), base = Type.getInternalName(ServerPlayer.class);
        String ctor = Type.getConstructorDescriptor(ServerPlayer.class.getConstructor(MinecraftServer.class, ServerLevel.class, GameProfile.class));
        // COMPUTE_MAXS lets ASM work out stack and local sizes, which is why the hand-written
        // constructor can end with visitMaxs(0, 0).
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The mixin's own class bytes pass through a remapper that renames every reference to the
        // mixin class, so its self-references point at the new class.
        new ClassReader(mixin.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, writer) {
            public void visit(int version, int access, String n, String signature, String superName, String[] interfaces) {
                // The class is made public, its generic signature and interfaces are dropped, and
                // ServerPlayer replaces whatever the mixin class extends.
                super.visit(version, Opcodes.ACC_PUBLIC, n, null, base, null);
            }

            public MethodVisitor visitMethod(int access, String n, String desc, String signature, String[] exceptions) {
                // Methods other than constructors, the handler among them, are copied unchanged.
                if (!n.equals("<init>")) return super.visitMethod(access, n, desc, signature, exceptions);
                MethodVisitor init = super.visitMethod(Opcodes.ACC_PUBLIC, n, ctor, null, null);
                // Local slots 0 to 3 are this, server, level and profile, so the constructor only
                // passes its three arguments on to super.
                for (int i = 0; i < 4; i++) init.visitVarInsn(Opcodes.ALOAD, i);
                init.visitMethodInsn(Opcodes.INVOKESPECIAL, base, "<init>", ctor, false);
                init.visitInsn(Opcodes.RETURN);
                init.visitMaxs(0, 0);
                // Returning null makes the reader skip the mixin constructor's own body, so only
                // the constructor written above remains.
                return null;
            }
        }, new SimpleRemapper(Type.getInternalName(mixin), name)), 0);
        // Lookup.defineClass only accepts a class in this test class's package, hence the sho/jjsh
        // name; the player gets a random UUID and the name Walker.
        return (ServerPlayer) MethodHandles.lookup().defineClass(writer.toByteArray()).getConstructor(MinecraftServer.class, ServerLevel.class, GameProfile.class)
                .newInstance(host.server, host.server.m_129783_(), new GameProfile(UUID.randomUUID(), "Walker"));
    }

    @Test
    void airJumpGivesTheDoubleJumpAndRefillsItOnLanding() {
        Host host = Host.start();
        ServerPlayer bob = host.join("Bob");
        host.run("/deop Bob");
        // As with water walking, the command grant neither completes air_jump for the non-op Bob
        // nor gives him the double jump effect.
        host.run("/advancement grant Bob only jjsh:air_jump");
        assertFalse(done(bob, "jjsh:air_jump"));
        assertFalse(bob.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get()));

        // The host's default player uses the item instead.
        ServerPlayer dev = host.player();
        host.run("hold jjsh:air_jump");
        host.run("use");
        assertTrue(done(dev, "jjsh:air_jump"));
        // Using the item gives the double jump effect at the value 4, and landing restores that
        // same value below.
        assertEquals(4, dev.m_21124_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get()).m_19564_());
        host.run("/effect clear @s jujutsucraft:double_jump_effect");
        // With the effect cleared at y 70, five ticks in the air bring nothing back; after a
        // teleport to 64, one tick restores it.
        host.run("tp 0.5 70 0.5");
        host.tick(5);
        assertFalse(dev.m_21023_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get()), "no recharge in the air");
        host.run("tp 0.5 64 0.5");
        host.tick(1);
        assertEquals(4, dev.m_21124_(JujutsucraftModMobEffects.DOUBLE_JUMP_EFFECT.get()).m_19564_());
    }

    @Test
    void sukunaComboBookWorksForTechniqueOneAndOpensTheComboSlots() throws Exception {
        Host host = Host.start();
        ServerPlayer dev = host.player();
        host.run("hold jjsh:sukuna_combo_book");
        // The book fails while the player's technique is not 1, and it completes nothing.
        assertTrue(host.run("use").endsWith(": FAIL"));
        assertFalse(done(dev, "jjsh:sukuna_combo"));
        host.run("var PlayerCurseTechnique 1");
        // Before the book, the handler cancels the procedure with true for technique 1, slot 12;
        // after it, it cancels with false, while slot 10 and technique 2 are left to the
        // procedure.
        assertEquals(Boolean.TRUE, comboSlotBlocked(dev, 1, 12));
        assertTrue(host.run("use").endsWith(": CONSUME"));
        assertTrue(done(dev, "jjsh:sukuna_combo"));
        assertEquals(Boolean.FALSE, comboSlotBlocked(dev, 1, 12));
        assertNull(comboSlotBlocked(dev, 1, 10));
        assertNull(comboSlotBlocked(dev, 2, 13));
    }

    // ChangeTechniqueTestProcedureMixin's handler as Mixin calls it at the head of the base mod's procedure.
    static Boolean comboSlotBlocked(ServerPlayer p, double technique, double slot) throws Exception {
        // The handler takes the procedure's own arguments (world, x, y, z, entity, technique,
        // slot) plus the callback. The invoke below passes null as the target, which works only
        // because the handler is static.
        Method handler = ChangeTechniqueTestProcedureMixin.class.getDeclaredMethod("jjshBlockSukunaComboWithoutBook", LevelAccessor.class,
                double.class, double.class, double.class, Entity.class, double.class, double.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("execute", true);
        handler.invoke(null, p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p, technique, slot, cir);
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }
}
