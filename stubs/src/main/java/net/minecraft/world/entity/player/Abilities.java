// Stand-in for Minecraft's player Abilities (host class, see README): the ability flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
}
