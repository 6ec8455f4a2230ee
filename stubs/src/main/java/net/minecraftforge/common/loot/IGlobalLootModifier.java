// Stand-in for Forge's IGlobalLootModifier (host class, see README): a modifier applied to every rolled loot list; DIRECT_CODEC picks its codec by "type".
package net.minecraftforge.common.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

public interface IGlobalLootModifier {
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = json -> {
        if (!json.isJsonArray()) return DataResult.error(() -> "Conditions must be a list: " + json);
        List<LootItemCondition> conditions = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray()) {
            String type = e.isJsonObject() && e.getAsJsonObject().has("condition") ? e.getAsJsonObject().get("condition").getAsString() : "";
            // Only forge:loot_table_id conditions decode here; any other condition is an error,
            // while Forge accepts every registered loot condition.
            if (!type.equals("forge:loot_table_id")) return DataResult.error(() -> "Unknown loot condition " + e);
            conditions.add(new LootTableIdCondition(new ResourceLocation(e.getAsJsonObject().get("loot_table_id").getAsString())));
        }
        return DataResult.success(conditions.toArray(new LootItemCondition[0]));
    };

    Codec<IGlobalLootModifier> DIRECT_CODEC = json -> {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) return DataResult.error(() -> "Loot modifier has no type: " + json);
        ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
        Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.registry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(type);
        if (codec == null) return DataResult.error(() -> "Unknown loot modifier type " + type);
        return codec.read(json).map(m -> (IGlobalLootModifier) m);
    };

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
