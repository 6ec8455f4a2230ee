// Stand-in for Minecraft's Registry (host class, see README): maps ids to objects, null for an unknown id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);
}
