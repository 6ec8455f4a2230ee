// Stand-in for Minecraft's Fluid (host class, see README): a kind of fluid, named by its id.
package net.minecraft.world.level.material;

public class Fluid {
    public Fluid(String id) {
    }
}
