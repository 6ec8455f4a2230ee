// Stand-in for Minecraft's BooleanProperty (host class, see README): a true/false state property.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) {
        super(name);
    }
}
