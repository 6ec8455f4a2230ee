/*
 * Declares the mod's entity types in a deferred registry under the "jjsh" namespace, so each type
 * is built only when that registry fires. Each field hands a configured EntityType.Builder to the
 * private register helper. The helper wraps the build call in a supplier keyed by the same name it
 * passes to the builder. REGISTRY must stay the first field, because the later static initialisers
 * call register, which reads it.
 */
package sho.jjsh.init;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sho.jjsh.entity.LoveRendezvousCoinEntity;
import sho.jjsh.entity.ZeninJinichiBossEntity;

public class JjshModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,
			"jjsh");

	public static final RegistryObject<EntityType<LoveRendezvousCoinEntity>> LOVE_RENDEZVOUS_COIN = register(
			"love_rendezvous_coin",
			EntityType.Builder.<LoveRendezvousCoinEntity>m_20704_(LoveRendezvousCoinEntity::new, MobCategory.MISC)
					.m_20699_(0.12f, 0.12f)
					.m_20702_(64).m_20717_(1));

	public static final RegistryObject<EntityType<ZeninJinichiBossEntity>> ZENIN_JINICHI_BOSS = register(
			"zenin_jinichi_boss",
			EntityType.Builder.<ZeninJinichiBossEntity>m_20704_(ZeninJinichiBossEntity::new, MobCategory.MONSTER)
					.setCustomClientFactory(ZeninJinichiBossEntity::new).m_20699_(0.6f, 1.8f)
					.m_20702_(64).m_20717_(3).setShouldReceiveVelocityUpdates(true));

	/**
	 * The unchecked casts let one helper return a typed RegistryObject for any entity class. The
	 * builder is captured in the lambda and only built, with name as its argument, when the
	 * supplier runs.
	 */
	private static <T extends EntityType<?>> RegistryObject<T> register(String name, EntityType.Builder<?> builder) {
		return (RegistryObject<T>) REGISTRY.register(name, () -> (T) builder.m_20712_(name));
	}
}
