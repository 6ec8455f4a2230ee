/*
 * Tests the Zenin Jinichi boss. It is brought in either from its spawn egg or with /summon, and
 * the test follows its short self-renewed buffs, the reverse technique at lower health, and the
 * open domain with its ring entities and waves of sky fists. It also checks the clash with an
 * enemy domain, the simple domain answer, and the cleanup when the boss dies or its domain timer
 * ends. The mixin handlers are invoked directly: two procedure handlers are called as statics for
 * a boss and for a plain Jinichi. The fist handlers need an instance, so mergedFist builds a
 * FistEntity subclass from the mixin's bytecode.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.List;
import net.mcreator.jujutsucraft.entity.EntityJinichiDomain1Entity;
import net.mcreator.jujutsucraft.entity.EntityJinichiDomain2Entity;
import net.mcreator.jujutsucraft.entity.FistEntity;
import net.mcreator.jujutsucraft.entity.ZeninJinichiEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModBlocks;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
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

import sho.jjsh.entity.ZeninJinichiBossEntity;
import sho.jjsh.mixins.CalculateAttackProcedureMixin;
import sho.jjsh.mixins.CursedTechniqueJjnichiProcedureMixin;
import sho.jjsh.mixins.FistEntitySkyFistBarrierMixin;

/** J15: the Zenin Jinichi boss from its spawn egg: buffs, reverse technique, open domain with sky fists, cleanup; its mixins. */
class JinichiBossTest {
    /**
     * Selects the single boss for /data commands.
     */
    static final String BOSS = "@e[type=jjsh:zenin_jinichi_boss,limit=1]";

    static <T> List<T> all(Host h, Class<T> type) {
        // Leaves out entities that m_213877_ reports as removed, so killed or discarded entities
        // don't count in the size and emptiness checks.
        return h.player().m_9236_().entities.stream().filter(e -> type.isInstance(e) && !e.m_213877_()).map(type::cast).toList();
    }

    static ZeninJinichiBossEntity targeting(Host h) {
        ZeninJinichiBossEntity boss = all(h, ZeninJinichiBossEntity.class).get(0);
        // Waits up to 300 ticks for the boss to pick a target, then requires that target to be the
        // host player.
        for (int i = 0; i < 300 && boss.m_5448_() == null; i++) h.tick(1);
        assertSame(h.player(), boss.m_5448_());
        return boss;
    }

    @Test
    void eggBossBuffsReverseTechniqueOpenDomainAndDeathCleanup() {
        Host h = Host.start();
        // Resistance 4, kept on forever, keeps the player from dying; the final health check
        // relies on it.
        h.run("/effect give @s minecraft:resistance infinite 4 true");
        h.run("/give @s jjsh:zenin_jinichi_boss_spawn_egg");
        assertTrue(h.run("use").endsWith("CONSUME"));
        h.tick(1);
        String data = h.run("/data get entity " + BOSS);
        // Each buff has a duration of only 2 ticks, which shows the boss renews them every tick
        // instead of giving them once.
        for (String buff : List.of("minecraft:strength\",Amplifier:24", "minecraft:resistance\",Amplifier:3", "minecraft:speed\",Amplifier:1"))
            assertTrue(data.contains("{Id:\"" + buff + ",Duration:2}"), data);
        ZeninJinichiBossEntity boss = targeting(h);

        // At 290 health the reverse technique starts but the domain does not; 230 below opens the
        // domain.
        h.run("/data merge entity " + BOSS + " {Health:290.0f}");
        h.tick(1);
        assertTrue(boss.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) && boss.getPersistentData().m_128471_("jjshBossRctActive"));
        assertFalse(boss.getPersistentData().m_128471_("jjshBossDomainActive"));

        h.run("/data merge entity " + BOSS + " {Health:230.0f}");
        h.tick(1);
        assertTrue(boss.getPersistentData().m_128471_("jjshBossDomainActive") && boss.getPersistentData().m_128471_("jjshBossDomainUsed"));
        assertEquals(1235, boss.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()).m_19557_());
        assertEquals(80.0, boss.getPersistentData().m_128459_("skill_domain"));
        assertFalse(boss.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()), "the open domain releases the reverse technique");
        CompoundTag d = boss.getPersistentData();
        double cx = d.m_128459_("x_pos_doma"), cy = d.m_128459_("y_pos_doma"), cz = d.m_128459_("z_pos_doma");
        assertEquals(64.0, cy, "centre on the floor above the platform");
        // The ring radius is the map's domain radius minus 8, never below 1; for example a radius
        // of 22 gives 14, and a radius of 5 gives 1.
        double ring = Math.max(1.0, JujutsucraftModVariables.MapVariables.get(boss.m_9236_()).DomainExpansionRadius - 8.0);
        assertEquals(1, all(h, EntityJinichiDomain1Entity.class).size());
        List<EntityJinichiDomain2Entity> rings = all(h, EntityJinichiDomain2Entity.class);
        // One centre entity and nine ring entities, each owned by the boss and placed 2 blocks
        // above the centre.
        assertEquals(9, rings.size());
        for (EntityJinichiDomain2Entity r : rings) {
            assertEquals(boss.m_20149_(), r.getPersistentData().m_128461_("OWNER_UUID"));
            assertEquals(ring, Math.hypot(r.m_20185_() - cx, r.m_20189_() - cz), 1e-6);
            assertEquals(cy + 2.0, r.m_20186_());
        }

        // No fists exist before 35 ticks; the first wave brings 6, and 3 ticks later the count is
        // 12.
        h.tick(35);
        List<FistEntity> fists = all(h, FistEntity.class);
        assertEquals(6, fists.size(), "the first wave comes 35 ticks after the domain opens");
        for (FistEntity f : fists) {
            assertTrue(f.getPersistentData().m_128471_("jjshBossDomainSkyFist") && f.m_21525_() && f.m_20147_());
            assertEquals(boss.m_20149_(), f.getPersistentData().m_128461_("OWNER_UUID"));
            // Sky fists appear 20 to 38 blocks above the centre and at most 15.5 blocks out from
            // it horizontally, without AI and invulnerable.
            assertTrue(f.m_20186_() >= cy + 20 && f.m_20186_() <= cy + 38 && Math.hypot(f.m_20185_() - cx, f.m_20189_() - cz) <= 15.5);
        }
        h.tick(3);
        assertEquals(12, all(h, FistEntity.class).size());

        // Killing the boss must remove every fist and both kinds of domain entity.
        h.run("/kill @e[type=jjsh:zenin_jinichi_boss]");
        assertEquals(List.of(), all(h, FistEntity.class));
        assertEquals(List.of(), all(h, EntityJinichiDomain2Entity.class));
        assertEquals(List.of(), all(h, EntityJinichiDomain1Entity.class));
        assertEquals(20.0F, h.player().m_21223_());
    }

    @Test
    void domainRulesSuppressionEndClashAndSimpleDomain() {
        Host h = Host.start();
        h.run("/effect give @s minecraft:resistance infinite 4 true");
        // The skill and select values set up the base mod's own domain, which the boss wipes on
        // its first tick because it has no reason to open one.
        h.run("/summon jjsh:zenin_jinichi_boss 0.5 64 3.5 {ForgeData:{skill:2220.0d,select:22.0d}}");
        ZeninJinichiBossEntity boss = all(h, ZeninJinichiBossEntity.class).get(0);
        h.tick(1);
        assertEquals(0.0, boss.getPersistentData().m_128459_("skill") + boss.getPersistentData().m_128459_("select"), "the base domain is wiped without a reason to open");
        targeting(h);
        assertFalse(boss.getPersistentData().m_128471_("jjshBossDomainActive"), "full health and no enemy domain");

        // A target with a domain opens the boss domain at full health; a failed enemy domain is stripped by the clash.
        Player p = h.player();
        // A target under a domain expansion makes the boss open its domain even at full health.
        h.run("/effect give @s jujutsucraft:domain_expansion infinite");
        h.tick(2);
        assertTrue(boss.getPersistentData().m_128471_("jjshBossDomainActive"));
        assertTrue(p.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()), "a lead under 7 does not break it");
        h.run("nbt totalDamage 1");
        h.tick(2);
        assertTrue(p.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()), "one damage point costs 2 of 20 maximum health, not the whole score");
        // Marking the player's domain as failed makes the clash strip it and give Unstable in its
        // place.
        p.getPersistentData().m_128379_("Failed", true);
        h.tick(1);
        assertFalse(p.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        assertTrue(p.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()));

        // The timer running out ends the domain and clears its fists; a new enemy domain then meets a simple domain.
        h.tick(40);
        // Fists are still present after 40 more ticks, so the cleanup checked below comes from the
        // timer ending.
        assertFalse(all(h, FistEntity.class).isEmpty());
        p.getPersistentData().m_128379_("Failed", false);
        h.run("/effect give @s jujutsucraft:domain_expansion infinite");
        // Setting the open-domain counter to 1 makes the timer run out on the next tick.
        h.run("/data merge entity " + BOSS + " {ForgeData:{jjshBossOpenDomainTicks:1}}");
        h.tick(1);
        assertFalse(boss.getPersistentData().m_128471_("jjshBossDomainActive") || boss.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()));
        assertEquals(List.of(), all(h, FistEntity.class));
        assertEquals(List.of(), all(h, EntityJinichiDomain2Entity.class));
        // With the player's new domain active and its own domain over, the boss answers with a
        // simple domain, which ends once the enemy domain is cleared.
        assertTrue(boss.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()) && boss.getPersistentData().m_128471_("jjshBossSimpleDomainActive"));
        h.run("/effect clear @s jujutsucraft:domain_expansion");
        h.tick(1);
        assertFalse(boss.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()) || boss.getPersistentData().m_128471_("jjshBossSimpleDomainActive"));
    }

    @Test
    void mixinHandlersRedirectSkillsAndSteerSkyFists() throws Exception {
        Host h = Host.start();
        h.run("/summon jjsh:zenin_jinichi_boss 0.5 64 5.5");
        h.run("/summon jujutsucraft:zenin_jinichi 0.5 64 8.5");
        ZeninJinichiBossEntity boss = all(h, ZeninJinichiBossEntity.class).get(0);
        Entity plain = all(h, ZeninJinichiEntity.class).stream().filter(e -> !(e instanceof ZeninJinichiBossEntity)).findFirst().orElseThrow();
        Level level = boss.m_9236_();
        // The handlers are looked up by their exact parameter types and called as statics.
        Method calc = handler(CalculateAttackProcedureMixin.class, "jjsh$avoidBossOverheadSkillPick", LevelAccessor.class, Entity.class, CallbackInfo.class);
        Method tech = handler(CursedTechniqueJjnichiProcedureMixin.class, "jjsh$redirectBossOverheadTechnique",
                LevelAccessor.class, double.class, double.class, double.class, Entity.class, CallbackInfo.class);
        // Boss and plain Jinichi get the same inputs; only the boss must be changed.
        for (Entity e : List.of(boss, plain)) {
            e.getPersistentData().m_128347_("skill", 5.0);
            calc.invoke(null, level, e, new CallbackInfo("execute", false));
            e.getPersistentData().m_128347_("skill", 2204.3);
            tech.invoke(null, level, 0.0, 0.0, 0.0, e, new CallbackInfo("execute", false));
        }
        // On the boss, skill 2204.3 is redirected to 2205.0, while the plain Jinichi keeps 2204.3.
        assertEquals(2205.0, boss.getPersistentData().m_128459_("skill"));
        assertEquals(2204.3, plain.getPersistentData().m_128459_("skill"));
        // The loop overwrote skill 5 before it could be checked, so the boss case is run again
        // alone: 5 becomes 6.
        boss.getPersistentData().m_128347_("skill", 5.0);
        calc.invoke(null, level, boss, new CallbackInfo("execute", false));
        assertEquals(6.0, boss.getPersistentData().m_128459_("skill"));
        // A skill of 2204.5 is left as it is.
        boss.getPersistentData().m_128347_("skill", 2204.5);
        tech.invoke(null, level, 0.0, 0.0, 0.0, boss, new CallbackInfo("execute", false));
        assertEquals(2204.5, boss.getPersistentData().m_128459_("skill"));

        // A sky fist over the player homes in on the boss's target; after its move the velocity is restored and a barrier is hit.
        boss.m_6710_(h.player());
        // The fist is placed 90 blocks up with pitch 89, pointing almost straight down, and tagged
        // as a boss sky fist.
        FistEntity fist = mergedFist(level);
        fist.m_7678_(0.5, 90.0, 0.5, 0.0F, 89.0F);
        fist.getPersistentData().m_128359_("OWNER_UUID", boss.m_20149_());
        fist.getPersistentData().m_128379_("jjshBossDomainSkyFist", true);
        fist.getPersistentData().m_128347_("speed", 0.5);
        level.m_7967_(fist);
        BlockPos at = fist.m_20183_();
        // A domain block with a block entity owned by the player, put straight into the level's
        // map, counts as an enemy barrier at the fist's own position.
        level.m_7731_(at, JujutsucraftModBlocks.DOMAIN.get().m_49966_(), 3);
        BlockEntity barrier = new BlockEntity(at) {};
        barrier.getPersistentData().m_128359_("OWNER_UUID", h.player().m_20149_());
        level.blockEntities.put(at, barrier);
        // The fist handlers are instance methods of the merged class, so they are invoked on the
        // fist itself.
        handler(fist.getClass(), "jjsh$redirectSkyFistAi", LevelAccessor.class, Entity.class).invoke(fist, level, fist);
        Vec3 v = fist.m_20184_();
        assertTrue(v.f_82480_ < 0 && v.m_82553_() > 0.12, v.toString());
        // Zeroing the velocity first makes it visible whether the tail handler puts back the value
        // the AI handler set.
        fist.m_20256_(Vec3.f_82478_);
        handler(fist.getClass(), "jjsh$tickSkyFistTail", CallbackInfo.class).invoke(fist, new CallbackInfo("m_8119_", false));
        assertEquals(List.of(v.f_82479_, v.f_82480_, v.f_82481_), List.of(fist.m_20184_().f_82479_, fist.m_20184_().f_82480_, fist.m_20184_().f_82481_));
        // Hitting the barrier sets a cooldown of 2.
        assertEquals(2, fist.getPersistentData().m_128451_("jjshFistDomainBarrierCd"));
    }

    static Method handler(Class<?> owner, String name, Class<?>... args) throws Exception {
        Method m = owner.getDeclaredMethod(name, args);
        m.setAccessible(true);
        return m;
    }

    /** A FistEntity with the mixin's members merged in, as the mixin launcher does it. */
    static FistEntity mergedFist(Level level) throws Exception {
        // Builds a subclass of FistEntity from the mixin's bytecode. It keeps the mixin's methods
        // and fields, and its only constructor passes EntityType and Level on to FistEntity.
        String mixin = Type.getInternalName(FistEntitySkyFistBarrierMixin.class), base = Type.getInternalName(FistEntity.class);
        String init = "(" + Type.getDescriptor(EntityType.class) + Type.getDescriptor(Level.class) + ")V";
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The remapper renames every reference to the mixin class to the merged name; that name
        // has to stay in this test's package, because a class defined through this lookup must be
        // in the lookup class's package.
        new ClassReader(JinichiBossTest.class.getClassLoader().getResourceAsStream(mixin + ".class")).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, writer) {
            public void visit(int version, int access, String n, String signature, String superName, String[] interfaces) {
                // The class is made public with FistEntity as its superclass, and its generic
                // signature and interfaces are dropped.
                super.visit(version, Opcodes.ACC_PUBLIC, n, null, base, null);
            }

            public MethodVisitor visitMethod(int access, String n, String desc, String signature, String[] exceptions) {
                // Methods other than constructors are copied unchanged.
                if (!n.equals("<init>")) return super.visitMethod(access, n, desc, signature, exceptions);
                MethodVisitor c = super.visitMethod(Opcodes.ACC_PUBLIC, n, init, null, null);
                c.visitVarInsn(Opcodes.ALOAD, 0);
                c.visitVarInsn(Opcodes.ALOAD, 1);
                c.visitVarInsn(Opcodes.ALOAD, 2);
                c.visitMethodInsn(Opcodes.INVOKESPECIAL, base, "<init>", init, false);
                c.visitInsn(Opcodes.RETURN);
                c.visitMaxs(0, 0);
                // Returning null drops the body of the original constructor; only the delegating
                // one written above is kept.
                return null;
            }
        }, new SimpleRemapper(mixin, "sho/jjsh/MergedFistEntitySkyFistBarrierMixin")), 0);
        Class<?> merged = MethodHandles.lookup().defineClass(writer.toByteArray());
        // The constructor is taken by its parameter types, and the fist entity type is the one
        // registered in the base mod.
        return (FistEntity) merged.getConstructor(EntityType.class, Level.class).newInstance(JujutsucraftModEntities.FIST.get(), level);
    }
}
