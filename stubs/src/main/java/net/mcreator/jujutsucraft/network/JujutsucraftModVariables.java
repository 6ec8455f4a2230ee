// Stand-in for the base mod's JujutsucraftModVariables (host class, see README): player variables as a capability on every player, and world-wide map variables as saved data.
package net.mcreator.jujutsucraft.network;

import java.lang.reflect.Field;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
    });

    @SubscribeEvent
    public static void attachPlayerVariables(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player)
            event.addCapability(new ResourceLocation("jujutsucraft", "player_variables"), new PlayerVariablesProvider());
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(original ->
                event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(copy -> copy.copyFrom(original)));
    }

    // Saved with the player (ForgeCaps), so the variables come back after a logout.
    private static class PlayerVariablesProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
        private final PlayerVariables variables = new PlayerVariables();
        private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> variables);

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            try {
                for (Field f : PlayerVariables.class.getFields()) {
                    if (f.getType() == double.class) tag.m_128347_(f.getName(), f.getDouble(variables));
                    else if (f.getType() == boolean.class) tag.m_128379_(f.getName(), f.getBoolean(variables));
                    else tag.m_128359_(f.getName(), (String) f.get(variables));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            try {
                for (Field f : PlayerVariables.class.getFields()) {
                    if (f.getType() == double.class) f.setDouble(variables, tag.m_128459_(f.getName()));
                    else if (f.getType() == boolean.class) f.setBoolean(variables, tag.m_128471_(f.getName()));
                    else f.set(variables, tag.m_128461_(f.getName()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
        }
    }

    public static class PlayerVariables {
        public double PlayerCursePower;
        public double PlayerCursePowerMAX;
        public double PlayerCursePowerFormer;
        public double PlayerCurseTechnique;
        public double PlayerCurseTechnique2;
        public boolean SecondTechnique;
        public double PlayerSelectCurseTechnique;
        public String PlayerSelectCurseTechniqueName = "";
        public double PlayerSelectCurseTechniqueCost;
        public boolean noChangeTechnique;
        public double PlayerLevel;
        public double PlayerFame;
        public double PlayerProfession;
        public boolean FlagSixEyes;

        // The client reads none of these values, so there is nothing to send.
        public void syncPlayerVariables(Entity entity) {
        }

        void copyFrom(PlayerVariables other) {
            try {
                for (Field field : PlayerVariables.class.getFields())
                    field.set(this, field.get(other));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class MapVariables extends SavedData {
        private static final String DATA_NAME = "jujutsucraft_mapvars";
        private static final MapVariables CLIENT_SIDE = new MapVariables();
        public double DomainExpansionRadius = 16.0;

        public static MapVariables load(CompoundTag tag) {
            MapVariables data = new MapVariables();
            data.DomainExpansionRadius = tag.m_128459_("DomainExpansionRadius");
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128347_("DomainExpansionRadius", DomainExpansionRadius);
            return tag;
        }

        public static MapVariables get(LevelAccessor world) {
            if (world instanceof ServerLevelAccessor serverLevelAccessor)
                return serverLevelAccessor.m_7654_().m_129880_(Level.f_46428_).m_8895_().m_164861_(MapVariables::load, MapVariables::new, DATA_NAME);
            // On the client this always returns the one shared instance created above, which keeps
            // the default 16.0 because nothing in this stub changes it; in the MCreator-generated
            // class, the server sends its map variables to the client, which overwrites that
            // instance.
            return CLIENT_SIDE;
        }
    }
}
