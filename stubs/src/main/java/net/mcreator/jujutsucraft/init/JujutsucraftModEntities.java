// Stand-in for the base mod's JujutsucraftModEntities (host class, see README): the base mod's entity types by id, with their attributes.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.entity.CursedSpiritGrade01Entity;
import net.mcreator.jujutsucraft.entity.DivineDogTotalityEntity;
import net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity;
import net.mcreator.jujutsucraft.entity.EntityImpactWaveEntity;
import net.mcreator.jujutsucraft.entity.EntityJinichiDomain1Entity;
import net.mcreator.jujutsucraft.entity.EntityJinichiDomain2Entity;
import net.mcreator.jujutsucraft.entity.EntityMalevolentShrineEntity;
import net.mcreator.jujutsucraft.entity.EsoEntity;
import net.mcreator.jujutsucraft.entity.FistEntity;
import net.mcreator.jujutsucraft.entity.FlameArrowEntity;
import net.mcreator.jujutsucraft.entity.FushiguroMegumiEntity;
import net.mcreator.jujutsucraft.entity.GeoMonster;
import net.mcreator.jujutsucraft.entity.GojoSatoruEntity;
import net.mcreator.jujutsucraft.entity.HanamiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.KenjakuEntity;
import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.entity.NanamiKentoEntity;
import net.mcreator.jujutsucraft.entity.NobaraKugisakiEntity;
import net.mcreator.jujutsucraft.entity.NueEntity;
import net.mcreator.jujutsucraft.entity.ProjectileSlashEntity;
import net.mcreator.jujutsucraft.entity.PurpleEntity;
import net.mcreator.jujutsucraft.entity.ResonanceEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.TodoAoiEntity;
import net.mcreator.jujutsucraft.entity.TransfiguredHumanEntity;
import net.mcreator.jujutsucraft.entity.YoshinoJunpeiEntity;
import net.mcreator.jujutsucraft.entity.ZeninJinichiEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jujutsucraft");
    public static final RegistryObject<EntityType<CursedSpiritGrade01Entity>> CURSED_SPIRIT_GRADE_01 = register("cursed_spirit_grade_01", CursedSpiritGrade01Entity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<DivineDogTotalityEntity>> DIVINE_DOG_TOTALITY = register("divine_dog_totality", DivineDogTotalityEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<EntityBlackFlashEntity>> ENTITY_BLACK_FLASH = register("entity_black_flash", EntityBlackFlashEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<EntityImpactWaveEntity>> ENTITY_IMPACT_WAVE = register("entity_impact_wave", EntityImpactWaveEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<EntityJinichiDomain1Entity>> ENTITY_JINICHI_DOMAIN_1 = register("entity_jinichi_domain_1", EntityJinichiDomain1Entity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<EntityJinichiDomain2Entity>> ENTITY_JINICHI_DOMAIN_2 = register("entity_jinichi_domain_2", EntityJinichiDomain2Entity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<EntityMalevolentShrineEntity>> ENTITY_MALEVOLENT_SHRINE = register("entity_malevolent_shrine", EntityMalevolentShrineEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<EsoEntity>> ESO = register("eso", EsoEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<FistEntity>> FIST = register("fist", FistEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<FlameArrowEntity>> FLAME_ARROW = register("flame_arrow", FlameArrowEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<FushiguroMegumiEntity>> FUSHIGURO_MEGUMI = register("fushiguro_megumi", FushiguroMegumiEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<GojoSatoruEntity>> GOJO_SATORU = register("gojo_satoru", GojoSatoruEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<HanamiEntity>> HANAMI = register("hanami", HanamiEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<ItadoriYujiEntity>> ITADORI_YUJI = register("itadori_yuji", ItadoriYujiEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<KenjakuEntity>> KENJAKU = register("kenjaku", KenjakuEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<MahitoEntity>> MAHITO = register("mahito", MahitoEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<NanamiKentoEntity>> NANAMI_KENTO = register("nanami_kento", NanamiKentoEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<NobaraKugisakiEntity>> NOBARA_KUGISAKI = register("nobara_kugisaki", NobaraKugisakiEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<NueEntity>> NUE = register("nue", NueEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<ProjectileSlashEntity>> PROJECTILE_SLASH = register("projectile_slash", ProjectileSlashEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<PurpleEntity>> PURPLE = register("purple", PurpleEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<ResonanceEntity>> RESONANCE = register("resonance", ResonanceEntity::new, MobCategory.MISC);
    public static final RegistryObject<EntityType<SukunaEntity>> SUKUNA = register("sukuna", SukunaEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<TodoAoiEntity>> TODO_AOI = register("todo_aoi", TodoAoiEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<TransfiguredHumanEntity>> TRANSFIGURED_HUMAN = register("transfigured_human", TransfiguredHumanEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<YoshinoJunpeiEntity>> YOSHINO_JUNPEI = register("yoshino_junpei", YoshinoJunpeiEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<ZeninJinichiEntity>> ZENIN_JINICHI = register("zenin_jinichi", ZeninJinichiEntity::new, MobCategory.MONSTER);

    static {
        // Named by id only, in the raid data and the raid scenes; the legacy misspelled id is the one registered.
        for (String name : new String[] {"kechizu", "jogo", "fushiguro_toji", "fushiguro_toji_bug", "dagon", "gojo_satoru_school_days",
                "eight_handled_swrod_divergent_sila_divine_general_mahoraga"})
            register(name, (EntityType<GeoMonster> type, Level level) -> new GeoMonster(type, level, name), MobCategory.MONSTER);
    }

    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory, MobCategory category) {
        // Every type here gets the same 0.6 by 1.8 box and no other builder settings, while the
        // base mod builds each type with its own size and settings.
        return REGISTRY.register(name, () -> EntityType.Builder.m_20704_(factory, category).m_20699_(0.6F, 1.8F).m_20712_(name));
    }

    @SuppressWarnings("unchecked")
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Every registered type here, the seven plain GeoMonster ids included, gets one shared
        // attribute set from GeoMonster, while the base mod gives each living type the attributes
        // built by its own class.
        for (RegistryObject<EntityType<?>> type : REGISTRY.getEntries())
            event.put((EntityType<? extends LivingEntity>) type.get(), GeoMonster.createAttributes().m_22265_());
    }
}
