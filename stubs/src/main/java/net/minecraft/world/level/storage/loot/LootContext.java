// Stand-in for Minecraft's LootContext (host class, see README): the parameters, random and table id of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final Map<LootContextParam<?>, Object> params;
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;

    /**
     * Takes its parameters straight from a map, whereas Minecraft builds loot contexts through a
     * builder.
     */
    public LootContext(Map<LootContextParam<?>, Object> params, RandomSource random, ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); }

    public RandomSource m_230907_() { return random; }

    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
}
