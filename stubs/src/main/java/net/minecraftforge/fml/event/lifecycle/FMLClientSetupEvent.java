// Stand-in for Forge's FMLClientSetupEvent (host class, see README): client setup on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
