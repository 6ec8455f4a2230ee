/*
 * Tests that a player with technique 18 can feed Sukuna fingers to cursed spirits it owns and can
 * absorb a sorcerer into a cursed spirit ball. Most steps go through the Host as text commands.
 * The mixin handlers are then invoked by reflection with hand-built callback objects, in the order
 * the injections would run. The helpers share one pattern: summon and interact both assume the
 * entity just created or targeted is in the host player's level. Each test starts its own Host, so
 * the tests share no state apart from the static Config value that one test changes and restores.
 */
package sho.jjsh;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.List;

import host.Host;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.procedures.ChangeDamage1Procedure;
import net.mcreator.jujutsucraft.procedures.CursedSpiritBallFoodEatenProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import sho.jjsh.client.GetoSpiritFingerScaleClient;
import sho.jjsh.geto.GetoSukunaFingerStorage;
import sho.jjsh.mixins.GetoCursedSpiritBallRestoreMixin;
import sho.jjsh.mixins.GetoLivingEntityDimensionsMixin;
import sho.jjsh.mixins.GetoSorcererBallEatMixin;
import sho.jjsh.mixins.GetoSpiritFingerDamageMixin;
import sho.jjsh.mixins.client.GetoLivingEntityDimensionsClientMixin;

/** J25: Geto feeds Sukuna fingers to owned spirits, absorbs sorcerers into balls; the ball-eating mixins called as Mixin would. */
class GetoSpiritTest {
    /**
     * Matches on name only and takes the first declared method with that name, so overloaded
     * handlers would be ambiguous. It invokes with a null receiver, so the handler must be static;
     * if nothing matches it throws NoSuchMethodException.
     */
    static Object call(Class<?> mixin, String name, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods())
            if (m.getName().equals(name)) {
                // The handlers are private on the mixin class, so reflection has to lift access
                // checks first.
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        throw new NoSuchMethodException(name);
    }

    static LivingEntity summon(Host h, String line) {
        h.run(line);
        // Relies on the summon command appending the new entity at the end of the level's entity
        // list; the cast fails if that last entity is not living.
        return (LivingEntity) h.player().m_9236_().entities.get(h.player().m_9236_().entities.size() - 1);
    }

    static String interact(Host h, Entity e) {
        // The host addresses the target by its numeric entity id.
        return h.run("interact " + e.m_19879_());
    }

    @Test
    void fingerFedToOwnSpiritRaisesPowerScaleAndSyncsWatchers() throws Exception {
        Host h = Host.start();
        // Technique 18 is what passes the Geto check; the second test shows the refusal without
        // it.
        h.run("var PlayerCurseTechnique 18");
        // The owner name matches the host player "Dev", so the ownership check accepts this
        // spirit, and NoAI keeps it in place for the interactions.
        LivingEntity spirit = summon(h, "/summon jujutsucraft:cursed_spirit_grade_01 2 64 0 {NoAI:1b,ForgeData:{CursedSpirit:1b,owner_name_data:\"Dev\"}}");
        h.run("hold jujutsucraft:sukuna_finger 2");
        // The first feed reports 1 out of the default cap of 20, and the interaction is canceled
        // so the held finger is not also used in the normal way.
        assertTrue(interact(h, spirit).matches("(?s).*Fed a finger to .* \\(1/20\\)\\..*: canceled"));
        String out = interact(h, spirit);
        assertTrue(out.contains("(2/20)"), out);
        assertTrue(h.player().m_21205_().m_41619_(), "both fingers used up");
        // 2 fingers: x1.1 health, +2 armor, x1.1 scale (also on the client watching it), x1.1 damage.
        assertEquals(22.0f, spirit.m_21233_(), 1e-4);
        assertEquals(22.0f, spirit.m_21223_(), 1e-4);
        assertEquals(2.0, spirit.m_21133_(Attributes.f_22284_), 1e-9);
        assertEquals(1.1, GetoSukunaFingerStorage.getScale(spirit), 1e-9);
        // The client-side scale is keyed by entity id and can be read here because the Host runs
        // client and server in one process.
        assertEquals(1.1f, GetoSpiritFingerScaleClient.getScale(spirit.m_19879_()), 1e-6);
        // The box grows through mixins on Entity's SRG getDimensions; with remap off, no other name finds it.
        for (Class<?> mixin : List.of(GetoLivingEntityDimensionsMixin.class, GetoLivingEntityDimensionsClientMixin.class))
            for (Method m : mixin.getDeclaredMethods())
                if (m.isAnnotationPresent(Inject.class))
                    assertEquals(EntityDimensions.class, Entity.class.getDeclaredMethod(m.getAnnotation(Inject.class).method()[0], Pose.class).getReturnType());
        // The returnable is seeded with the procedure's own result, which stands in for the RETURN
        // injection point; the handler then rewrites that value in place, and with 2 fingers it
        // becomes base × 1.1.
        CallbackInfoReturnable<Double> cir = new CallbackInfoReturnable<>("execute", true, ChangeDamage1Procedure.execute(spirit.m_9236_(), spirit, h.player()));
        double base = cir.getReturnValue();
        call(GetoSpiritFingerDamageMixin.class, "jjsh$applySpiritFingerDamage", spirit.m_9236_(), spirit, h.player(), cir);
        assertEquals(base * 1.1, cir.getReturnValue(), 1e-9);
        // A second player's client learns the scale when it starts tracking the spirit.
        GetoSpiritFingerScaleClient.remove(spirit.m_19879_());
        h.join("Alex");
        h.as("Alex");
        // One tick lets the new player begin tracking the spirit and receive the scale.
        h.tick(1);
        assertEquals(1.1f, GetoSpiritFingerScaleClient.getScale(spirit.m_19879_()), 1e-6);
    }

    @Test
    void feedRefusedForOthersSpiritsNonGetoAndFullSpirits() {
        Host h = Host.start();
        // friend_num_worker 7 is set up here so that the friend-number check later in this test
        // has something to compare against.
        LivingEntity mine = summon(h, "/summon jujutsucraft:cursed_spirit_grade_01 2 64 0 {NoAI:1b,ForgeData:{CursedSpirit:1b,owner_name_data:\"Dev\",friend_num_worker:7.0d}}");
        LivingEntity theirs = summon(h, "/summon jujutsucraft:cursed_spirit_grade_01 4 64 0 {NoAI:1b,ForgeData:{CursedSpirit:1b,owner_name_data:\"Alex\"}}");
        h.run("hold jujutsucraft:sukuna_finger 5");
        assertTrue(interact(h, mine).contains("Only Geto can feed"));
        // The second technique slot also counts as Geto.
        h.run("var PlayerCurseTechnique2 18");
        assertTrue(interact(h, theirs).contains("That cursed spirit is not yours."));
        // Both friend numbers set: they decide, even though the owner name matches.
        h.run("nbt friend_num 8");
        assertTrue(interact(h, mine).contains("That cursed spirit is not yours."));
        // Restoring the matching friend number makes the spirit count as the player's again, so
        // the cap check below can be reached.
        h.run("nbt friend_num 7");
        int max = Config.getoSukunaFingerMaxCount;
        // Config is static and shared with other tests, so the cap is lowered to 1 only inside the
        // try and is always put back in finally.
        Config.getoSukunaFingerMaxCount = 1;
        try {
            assertTrue(interact(h, mine).contains("(1/1)"));
            assertTrue(interact(h, mine).contains("already holds 1 fingers"));
        } finally {
            Config.getoSukunaFingerMaxCount = max;
        }
        // Five fingers were held and only one feed succeeded, so 4 are left.
        assertEquals(4, h.player().m_21205_().m_41613_(), "only the accepted feed used a finger");
        // The other player's spirit was refused, so it holds no fingers.
        assertEquals(0, GetoSukunaFingerStorage.get(theirs));
    }

    @Test
    void sorcererAbsorbedIntoBallThenEatingItRebindsAndRestores() throws Exception {
        Host h = Host.start();
        h.run("var PlayerCurseTechnique 18");
        LivingEntity yuji = summon(h, "/summon jujutsucraft:itadori_yuji 4 64 0 {ForgeData:{JujutsuSorcerer:1b}}");
        // With the absorb game rule off, the interaction is not canceled and falls through to
        // normal handling.
        assertTrue(interact(h, yuji).endsWith(": done"), "rule off");
        h.run("/gamerule jjshGetoSorcererAbsorb true");
        assertTrue(interact(h, yuji).endsWith(": done"), "level 1 cannot take a full-health target");
        // Strength 19 is what lets the absorb go through against the full-health target that was
        // refused just above.
        h.run("/effect give @s minecraft:strength infinite 19");
        assertTrue(interact(h, yuji).endsWith(": canceled"));
        ServerPlayer p = h.player();
        // An absorbed sorcerer is moved into the cursed spirit manipulation dimension.
        ResourceKey<?> dim = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("jujutsucraft", "cursed_spirit_manipulation_dimension"));
        assertSame(dim, yuji.m_9236_().m_46472_());
        assertTrue(yuji.m_20147_() && ((Mob) yuji).m_21525_(), "parked invulnerable without AI");
        // The ball replaces whatever was in the main hand.
        ItemStack ball = p.m_21205_();
        assertTrue(ball.m_150930_(JujutsucraftModItems.CURSED_SPIRIT_BALL.get()));
        CompoundTag tag = ball.m_41783_();
        assertEquals(yuji.m_5446_().getString(), tag.m_128461_("name_data"));
        assertEquals("Dev", tag.m_128461_("owner_name_data"));
        // The ball's y_data, rounded, equals the parked sorcerer's height.
        assertEquals(Math.round(tag.m_128459_("y_data")), yuji.m_20186_(), 1e-9);
        assertTrue(tag.m_128471_("jjsh_sorcerer_ball"));
        // Eating the ball (now carrying 3 fingers): both RETURN mixins of CursedSpiritBallFoodEatenProcedure.
        GetoSukunaFingerStorage.set(ball, 3);
        // First the procedure runs, then its two RETURN handlers in the same order; the
        // CallbackInfo objects are not cancellable.
        CursedSpiritBallFoodEatenProcedure.execute(p.m_9236_(), 0, 64, 0, p, ball);
        call(GetoCursedSpiritBallRestoreMixin.class, "jjsh$restoreFingersToSpirit", p.m_9236_(), 0.0, 64.0, 0.0, p, ball, new CallbackInfo("execute", false));
        call(GetoSorcererBallEatMixin.class, "jjsh$ensureSorcererBallSlotRegistered", p.m_9236_(), 0.0, 64.0, 0.0, p, ball, new CallbackInfo("execute", false));
        assertEquals(3, GetoSukunaFingerStorage.get(yuji));
        assertEquals(23.0f, yuji.m_21233_(), 1e-4);
        CompoundTag spirit = yuji.getPersistentData();
        // Eating the ball binds the sorcerer to the eater as an owned cursed spirit.
        assertEquals(p.m_20148_().toString(), spirit.m_128461_("OWNER_UUID"));
        assertTrue(spirit.m_128471_("CursedSpirit"));
        // The spirit's worker friend number is copied from the eater's friend_num.
        assertEquals(p.getPersistentData().m_128459_("friend_num"), spirit.m_128459_("friend_num_worker"));
        CompoundTag data = p.getPersistentData();
        // The first manipulation slot of the eater takes the ball's y_data and name, and
        // UpdateSkills is set so the skill list gets rebuilt.
        assertEquals(tag.m_128459_("y_data"), data.m_128459_("data_cursed_spirit_manipulation1"));
        assertEquals(tag.m_128461_("name_data"), data.m_128461_("data_cursed_spirit_manipulation1_name"));
        assertTrue(data.m_128471_("UpdateSkills"));
    }
}
