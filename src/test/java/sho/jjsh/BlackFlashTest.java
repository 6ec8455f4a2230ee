package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import host.Host;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.mixins.ChangeDamage1BlackFlashBuffMixin;
import sho.jjsh.mixins.RangeAttackBlackFlashLevelMixin;

/** J23: black flash stacks (RangeAttack and ChangeDamage1 mixins called as Mixin would), kept through death by PlayerLevelPersistenceHandler. */
class BlackFlashTest {
    static Object call(Class<?> mixin, String name, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        throw new NoSuchMethodException(name);
    }

    static JujutsucraftModVariables.PlayerVariables vars(ServerPlayer p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /** The damage ChangeDamage1Procedure returns for the attacker once the buff mixin ran at its RETURN. */
    static double damage(Entity attacker) throws Exception {
        CallbackInfoReturnable<Double> cir = new CallbackInfoReturnable<>("execute", true, ChangeDamage1Procedure.execute(attacker.m_9236_(), attacker, attacker));
        call(ChangeDamage1BlackFlashBuffMixin.class, "jjsh$applyBlackFlashDamageBuff", attacker.m_9236_(), attacker, attacker, cir);
        return cir.getReturnValue();
    }

    @Test
    void blackFlashStacksRaiseLevelAndDamageAndSurviveDeath() throws Exception {
        Host h = Host.start();
        h.run("var PlayerLevel 3");
        h.tick(1);
        ServerPlayer p = h.player();
        double base = damage(p);
        // Two black flashes: the mixin runs just before RangeAttackProcedure spawns the black flash entity.
        for (int i = 0; i < 2; i++) {
            call(RangeAttackBlackFlashLevelMixin.class, "jjsh$onBlackFlashSuccess", p.m_9236_(), 1.0, 64.0, 0.0, p, new CallbackInfo("execute", false));
            RangeAttackProcedure.execute(p.m_9236_(), 1.0, 64.0, 0.0, p);
        }
        assertTrue(h.run("/black flash stack").contains("Black Flash stacks: 2"));
        assertEquals(3.4, vars(p).PlayerLevel, 1e-9);
        h.tick(1);
        assertEquals(3.4, vars(p).PlayerLevel, 1e-9, "the raised floor keeps the level");
        // Damage: +5% per stack by default; the percent rule clamps to 0..500; the switch rule turns it off.
        assertEquals(base * 1.10, damage(p), 1e-9);
        h.run("/gamerule jjshBlackflashStackBonusPercent 800");
        assertEquals(base * 11, damage(p), 1e-9);
        h.run("/gamerule jjshBlackflashStackBonusPercent -10");
        assertEquals(base, damage(p), 1e-9);
        h.run("/gamerule jjshBlackflashStackBonusPercent 20");
        h.run("/gamerule jjshBlackflashStack false");
        assertEquals(base, damage(p), 1e-9);
        h.run("/gamerule jjshBlackflashStack true");
        // Death and respawn: the stack and the level floor come along.
        h.run("/kill");
        h.run("respawn");
        ServerPlayer q = h.player();
        assertNotSame(p, q);
        assertEquals(base * 1.40, damage(q), 1e-9);
        h.run("var PlayerLevel 1");
        h.tick(1);
        assertEquals(3.4, vars(q).PlayerLevel, 1e-9);
        // A non-player caster or attacker is left alone.
        h.run("/summon jujutsucraft:itadori_yuji 3 64 0");
        Entity mob = q.m_9236_().entities.stream().filter(e -> !(e instanceof ServerPlayer)).findFirst().orElseThrow();
        call(RangeAttackBlackFlashLevelMixin.class, "jjsh$onBlackFlashSuccess", q.m_9236_(), 3.0, 64.0, 0.0, mob, new CallbackInfo("execute", false));
        assertFalse(mob.getPersistentData().m_128441_("jjsh_blackflash_damage_stack"));
        mob.getPersistentData().m_128347_("jjsh_blackflash_damage_stack", 4);
        assertEquals(ChangeDamage1Procedure.execute(mob.m_9236_(), mob, mob), damage(mob), 1e-9);
    }
}
