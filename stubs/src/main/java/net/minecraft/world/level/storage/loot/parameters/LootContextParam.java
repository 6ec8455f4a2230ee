// Stand-in for Minecraft's LootContextParam (host class, see README): a typed, named loot parameter.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParam<T> {
    public final String name;

    public LootContextParam(String name) {
        this.name = name;
    }
}
