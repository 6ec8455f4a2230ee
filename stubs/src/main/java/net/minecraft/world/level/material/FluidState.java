// Stand-in for Minecraft's FluidState (host class, see README): the fluid a block holds, if any.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public class FluidState {
    public static final Fluid WATER = new Fluid("minecraft:water");
    public static final FluidState EMPTY = new FluidState(null);
    public final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() { return fluid == null; }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid == WATER && tag.equals(FluidTags.f_13131_);
    }
}
