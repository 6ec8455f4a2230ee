// The host's loot roll (host code, see README): a loot table rolled with a chest context at a player, through the global loot modifiers.
package host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootRolls {
    private LootRolls() {
    }

    // Console verb `loot <table id> [times]`: rolls the table (the host serves no table entries, so it starts empty) and counts the items.
    public static String verb(ServerPlayer p, String args) {
        String[] w = args.split("\\s+");
        ResourceLocation table = new ResourceLocation(w[0]);
        int times = w.length > 1 ? Integer.parseInt(w[1]) : 1;
        List<IGlobalLootModifier> modifiers = modifiers(p);
        Map<ResourceLocation, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < times; i++)
            for (ItemStack s : roll(p, table, modifiers)) counts.merge(ForgeRegistries.ITEMS.getKey(s.m_41720_()), s.m_41613_(), Integer::sum);
        List<String> items = new ArrayList<>();
        counts.forEach((id, n) -> items.add(n + " " + id));
        return "loot " + table + " x" + times + ": " + (items.isEmpty() ? "nothing" : String.join(", ", items));
    }

    // A chest at the player's feet opened by the player: the context carries the player, not the chest.
    public static ObjectArrayList<ItemStack> roll(ServerPlayer p, ResourceLocation table, List<IGlobalLootModifier> modifiers) {
        Map<LootContextParam<?>, Object> params = new LinkedHashMap<>();
        params.put(LootContextParams.f_81455_, p);
        LootContext context = new LootContext(params, p.m_9236_().f_46441_, table);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (IGlobalLootModifier m : modifiers) loot = m.apply(loot, context);
        return loot;
    }

    // Forge's list data/forge/loot_modifiers/global_loot_modifiers.json names each modifier; its own JSON is decoded through the codec of its type.
    public static List<IGlobalLootModifier> modifiers(ServerPlayer p) {
        Map<ResourceLocation, byte[]> files = p.f_8924_.m_177941_().files;
        List<IGlobalLootModifier> out = new ArrayList<>();
        byte[] list = files.get(new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json"));
        if (list == null) return out;
        for (JsonElement entry : json(list).getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            byte[] file = files.get(new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json"));
            if (file == null) throw new IllegalStateException("No loot modifier file for " + id);
            out.add(IGlobalLootModifier.DIRECT_CODEC.read(json(file)).getOrThrow(false, e -> {}));
        }
        return out;
    }

    private static JsonObject json(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
