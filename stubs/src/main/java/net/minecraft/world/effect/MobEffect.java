// Stand-in for Minecraft's MobEffect (host class, see README): attribute modifiers applied while active.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
    }

    public ResourceLocation id() {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        if (key != null) return key;
        for (Map.Entry<String, MobEffect> e : MobEffects.BY_ID.entrySet()) if (e.getValue() == this) return ResourceLocation.m_135820_(e.getKey());
        return null;
    }

    // The effect registered under an id (a mod's, or a vanilla one), or null.
    public static MobEffect byId(ResourceLocation id) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id);
        return effect != null ? effect : MobEffects.BY_ID.get(id.toString());
    }

    public String m_19481_() {
        ResourceLocation id = id();
        // An unregistered effect gives "effect.unregistered" here, where the real id helper gives
        // "effect.unregistered_sadface".
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_19482_() { return Component.m_237115_(m_19481_()); }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) { return modifier.m_22218_() * (amplifier + 1); }

    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(e.getKey());
            if (instance == null) continue;
            AttributeModifier template = e.getValue();
            instance.m_22120_(template.m_22209_());
            instance.m_22125_(new AttributeModifier(template.m_22209_(), m_19481_() + " " + amplifier, m_7048_(amplifier, template), template.m_22217_()));
        }
    }

    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(e.getKey());
            if (instance != null) instance.m_22120_(e.getValue().m_22209_());
        }
    }

    /**
     * Empty in this stub; the real base class does the per-tick work of vanilla effects such as
     * regeneration and poison here.
     */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /**
     * Always false here, so no effect ever ticks; the real check returns true at set intervals for
     * effects like regeneration and poison.
     */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
    }

    @Override
    public String toString() { return String.valueOf(id()); }
}
