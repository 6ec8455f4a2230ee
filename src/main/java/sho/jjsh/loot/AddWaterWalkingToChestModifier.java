package sho.jjsh.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

import sho.jjsh.Jjsh;

/**
 * 로딩된 전체 루팅테이블 중, 상자 종류의 루팅테이블 또는 특정 루팅테이블(스티븐슨 스크린)에서
 * 물위 걷기 아이템이 생성될 확률을 5프로 추가하는 기능
 */
public class AddWaterWalkingToChestModifier extends LootModifier {

    /**
     * The codec has no fields beyond the shared loot conditions.
     */
    public static final Codec<AddWaterWalkingToChestModifier> CODEC = RecordCodecBuilder.create(inst ->
            LootModifier.codecStart(inst).apply(inst, AddWaterWalkingToChestModifier::new)
    );

    /**
     * This is the chance per qualifying roll: 0.05 gives about one extra stack in every twenty
     * rolls.
     */
    private static final double CHANCE = 0.05;

    // 스티븐슨 스크린 루팅테이블 식별자
    private static final ResourceLocation STEVENSON_SCREEN_LOOT_TABLE = 
        new ResourceLocation("jujutsucraft", "entities/stevenson_screen");

    public AddWaterWalkingToChestModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @SuppressWarnings("null")
    @Override
    @NotNull
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // 루팅 테이블 check
        boolean shouldApply = false;

        // 상자 (BlockEntity가 상자인 경우) - 상자는 항상 적용
        BlockEntity blockEntity = context.m_78953_(LootContextParams.f_81462_);
        // Any table under "chests/", or any table rolled for a randomizable container block entity, qualifies.
        if (blockEntity instanceof RandomizableContainerBlockEntity
                || context.getQueriedLootTableId().m_135815_().startsWith("chests/")) {
            shouldApply = true;
        }

        // 스티븐슨 스크린 루팅 테이블 - thisEntity가 없거나 플레이어인 경우에만
        if (!shouldApply && STEVENSON_SCREEN_LOOT_TABLE.equals(context.getQueriedLootTableId())) {
            // thisEntity가 null이거나 플레이어인 경우
            Entity thisEntity = context.m_78953_(LootContextParams.f_81455_);
            // When a non-player entity is the looter, the Stevenson screen table does not qualify.
            if (thisEntity == null || thisEntity instanceof Player) {
                shouldApply = true;
            }
        }

        if (shouldApply) {
            // The roll is a double in [0,1), so values below 0.05 add exactly one WATER_WALKING
            // item.
            if (context.m_230907_().m_188500_() < CHANCE) {
                generatedLoot.add(new ItemStack(Jjsh.WATER_WALKING.get(), 1));
            }
        }

        // The generated list is modified in place and returned.
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
