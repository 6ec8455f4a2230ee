/*
 * A global loot modifier that adds up to three extra items to certain loot tables. The tables it
 * accepts are the jujutsucraft chest tables and, in a narrower case, the stevenson_screen entity
 * table. doApply first checks the queried table id with isJujutsucraftStructureChestLoot and
 * returns the list untouched if the check fails. If it passes, it calls tryAdd once per item. Each
 * call draws its own random number from the loot context, so one roll can add none, some or all
 * three items.
 */
package sho.jjsh.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

import sho.jjsh.Jjsh;

public class AddJujutsucraftStructureChestItemsModifier extends LootModifier {
	public static final Codec<AddJujutsucraftStructureChestItemsModifier> CODEC = RecordCodecBuilder.create(inst -> codecStart(inst)
			.apply(inst, AddJujutsucraftStructureChestItemsModifier::new));

	private static final String JUJUTSUCRAFT_NAMESPACE = "jujutsucraft";
	private static final String CHEST_LOOT_PATH_PREFIX = "chests/";

	private static final ResourceLocation STEVENSON_SCREEN_LOOT_TABLE = Jjsh.loc("jujutsucraft:entities/stevenson_screen");

	/**
	 * These are per-item thresholds that tryAdd tests independently: an item is added when its
	 * draw is strictly below 0.05, 0.02 or 0.01.
	 */
	private static final double WATER_WALKING_CHANCE = 0.05;
	private static final double AIR_JUMP_CHANCE = 0.02;
	private static final double SUKUNA_COMBO_BOOK_CHANCE = 0.01;

	public AddJujutsucraftStructureChestItemsModifier(LootItemCondition[] conditionsIn) {
		super(conditionsIn);
	}

	@Override
	protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
		ResourceLocation queriedLootTableId = context.getQueriedLootTableId();
		// Any other table, including a null id, returns the generated loot with nothing added or
		// removed.
		if (!isJujutsucraftStructureChestLoot(context, queriedLootTableId)) {
			return generatedLoot;
		}

		// The call order only decides where successful items land at the end of the list; no roll
		// depends on another roll's outcome.
		tryAdd(generatedLoot, context, Jjsh.WATER_WALKING.get(), WATER_WALKING_CHANCE);
		tryAdd(generatedLoot, context, Jjsh.AIR_JUMP.get(), AIR_JUMP_CHANCE);
		tryAdd(generatedLoot, context, Jjsh.SUKUNA_COMBO_BOOK.get(), SUKUNA_COMBO_BOOK_CHANCE);

		return generatedLoot;
	}

	/**
	 * The chest case needs a non-null id whose m_135827_ part is "jujutsucraft" and whose m_135815_
	 * part starts with "chests/"; the host's chest loot context carries no block entity. A null id
	 * fails the equals below as well, giving false.
	 */
	private static boolean isJujutsucraftStructureChestLoot(LootContext context, ResourceLocation queriedLootTableId) {
		if (queriedLootTableId != null
				&& JUJUTSUCRAFT_NAMESPACE.equals(queriedLootTableId.m_135827_())
				&& queriedLootTableId.m_135815_().startsWith(CHEST_LOOT_PATH_PREFIX)) {
			return true;
		}

		// For the stevenson_screen table, extra items are added only when the context's f_81455_
		// entity is null or is a Player, so drops tied to any other entity get nothing.
		if (STEVENSON_SCREEN_LOOT_TABLE.equals(queriedLootTableId)) {
			Entity thisEntity = context.m_78953_(LootContextParams.f_81455_);
			return thisEntity == null || thisEntity instanceof Player;
		}

		return false;
	}

	private static void tryAdd(ObjectArrayList<ItemStack> generatedLoot, LootContext context, Item item, double chance) {
		// Each item is rolled once per doApply, so at most one copy of it is ever added, as a
		// stack of size 1.
		if (context.m_230907_().m_188500_() < chance) {
			generatedLoot.add(new ItemStack(item, 1));
		}
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC;
	}
}
