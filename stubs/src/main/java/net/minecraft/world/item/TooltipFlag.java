// Stand-in for Minecraft's TooltipFlag (host interface, see README): whether advanced tooltips are shown.
package net.minecraft.world.item;

public interface TooltipFlag {
}
