// Stand-in for the base mod's JujutsucraftModMobEffects (host class, see README): the base mod's mob effects by id.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.potion.DomainExpansionMobEffect;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraft");
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = REGISTRY.register("domain_expansion", DomainExpansionMobEffect::new);
    public static final RegistryObject<MobEffect> BRAIN_DAMAGE = plain("brain_damage", MobEffectCategory.HARMFUL);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = plain("cooldown_time", MobEffectCategory.HARMFUL);
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_SIMPLE_DOMAIN = plain("cooldown_time_simple_domain", MobEffectCategory.HARMFUL);
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = plain("cursed_technique", MobEffectCategory.NEUTRAL);
    public static final RegistryObject<MobEffect> DOUBLE_JUMP_EFFECT = plain("double_jump_effect", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = plain("reverse_cursed_technique", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> SIMPLE_DOMAIN = plain("simple_domain", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> SIX_EYES = plain("six_eyes", MobEffectCategory.BENEFICIAL);
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = plain("sukuna_effect", MobEffectCategory.NEUTRAL);
    public static final RegistryObject<MobEffect> UNSTABLE = plain("unstable", MobEffectCategory.HARMFUL);

    private static RegistryObject<MobEffect> plain(String name, MobEffectCategory category) {
        return REGISTRY.register(name, () -> new MobEffect(category, 0x000000) {
        });
    }
}
