// Stand-in for Minecraft's Criterion (host class, see README): one named condition of an advancement, by trigger id.
package net.minecraft.advancements;

public class Criterion {
    public Criterion(String trigger) {
    }
}
