// Stand-in for Minecraft's block state Property (host class, see README): a named state property.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    public final String name;

    protected Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
