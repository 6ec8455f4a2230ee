// Stand-in for Minecraft's LocalPlayer (host class, see README): the client's own player, kept in step with the server player; closing a container closes the screen.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Input input = new Input();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    /**
     * Health and max health live in plain fields filled by sync, rather than being read from
     * entity data and attributes as in the real player.
     */
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    public Runnable onCloseContainer = () -> {};

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    // What the server tells the client about its own player each tick: position, motion, rotation, health, effects, inventory.
    public void sync(Player from) {
        m_146884_(from.m_20182_());
        f_19854_ = from.f_19854_;
        f_19855_ = from.f_19855_;
        f_19856_ = from.f_19856_;
        m_146922_(from.m_146908_());
        m_146926_(from.m_146909_());
        f_19859_ = from.f_19859_;
        f_19860_ = from.f_19860_;
        f_20885_ = from.f_20885_;
        f_20883_ = from.f_20883_;
        f_19797_ = from.f_19797_;
        m_20256_(from.m_20184_());
        m_6853_(from.m_20096_());
        m_20260_(from.m_6144_());
        health = from.m_21223_();
        maxHealth = from.m_21233_();
        effects.clear();
        for (MobEffectInstance effect : from.m_21220_())
            effects.put(effect.m_19544_(), effect);
        Inventory inventory = m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++)
            inventory.m_6836_(i, from.m_150109_().m_8020_(i).m_41777_());
        inventory.f_35977_ = from.m_150109_().f_35977_;
    }

    @Override
    public float m_21223_() {
        return health;
    }

    @Override
    public float m_21233_() {
        return maxHealth;
    }

    @Override
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    @Override
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    @Override
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /**
     * Runs the onCloseContainer hook where the real player sends a close-container packet to the
     * server, then clears the screen as the real client-side close does.
     */
    @Override
    public void m_6915_() {
        super.m_6915_();
        onCloseContainer.run();
        Minecraft.m_91087_().m_91152_(null);
    }
}
