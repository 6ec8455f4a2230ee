// Stand-in for Forge's FMLCommonSetupEvent (host class, see README): common setup on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
