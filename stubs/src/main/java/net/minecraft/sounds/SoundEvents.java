// Stand-in for Minecraft's SoundEvents (host class, see README): the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> f_12169_ = Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("block.note_block.bell")));

    private SoundEvents() {
    }
}
