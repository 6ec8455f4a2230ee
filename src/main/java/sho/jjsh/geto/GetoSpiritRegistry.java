/*
 * Keeps cursed-spirit control bookkeeping in persistent NBT: a random nonzero friend id on the
 * owner, plus up to 10000 numbered player slots that map a spirit name to a storage height. Every
 * slot scan runs from 1 upward and treats a height of 0 as an empty slot, so registerSlot and the
 * two readers agree on which slots count. Captured entities are tagged with their owner and moved
 * into the manipulation dimension through server commands.
 */
package sho.jjsh.geto;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 控妖相关的 NBT / 存档维度通用逻辑。
 */
public final class GetoSpiritRegistry {

    public static final String KEY_FRIEND_NUM = "friend_num";
    public static final String KEY_FRIEND_NUM_WORKER = "friend_num_worker";
    public static final String KEY_CURSED_SPIRIT = "CursedSpirit";
    public static final String KEY_OWNER_NAME = "owner_name_data";
    public static final String KEY_OWNER_UUID = "OWNER_UUID";
    public static final String KEY_SELECT = "select";
    public static final String KEY_UPDATE_SKILLS = "UpdateSkills";
    public static final String BALL_KEY_NAME = "name_data";
    public static final String BALL_KEY_OWNER = "owner_name_data";
    public static final String BALL_KEY_Y = "y_data";
    public static final String BALL_KEY_JJSH_SORCERER = "jjsh_sorcerer_ball";

    private static final String REG_SLOT_PREFIX = "data_cursed_spirit_manipulation";

    private GetoSpiritRegistry() {}

    /**
     * A value of 0 means "not assigned", and a missing key also reads as 0; the random id falls in
     * [1, 1e9+1), so it is never 0 and is set only once.
     */
    public static void ensureFriendNum(Player owner) {
        CompoundTag nbt = owner.getPersistentData();
        if (nbt.m_128459_(KEY_FRIEND_NUM) != 0) return;
        double id = owner.m_217043_().m_188500_() * 1_000_000_000d + 1d;
        nbt.m_128347_(KEY_FRIEND_NUM, id);
    }

    /**
     * Returns the height of the first slot whose height is nonzero and whose name matches; with no
     * match it rolls a fresh height each call, so results for an unregistered name can differ.
     */
    public static double resolveStorageY(Player player, String cursedSpiritName) {
        for (int i = 1; i <= 10000; i++) {
            String slotKey = REG_SLOT_PREFIX + i;
            double y = player.getPersistentData().m_128459_(slotKey);
            if (y != 0 && cursedSpiritName.equals(player.getPersistentData().m_128461_(slotKey + "_name")))
                return y;
        }
        // The fallback range is [64, 128); for example, a roll of 0.5 gives 96.
        return 64.0d + player.m_217043_().m_188500_() * 64.0d;
    }

    public static boolean isSlotRegistered(Player player, String cursedSpiritName) {
        for (int i = 1; i <= 10000; i++) {
            String slotKey = REG_SLOT_PREFIX + i;
            double y = player.getPersistentData().m_128459_(slotKey);
            if (y != 0 && cursedSpiritName.equals(player.getPersistentData().m_128461_(slotKey + "_name")))
                return true;
        }
        return false;
    }

    /**
     * Reuses the slot already holding this name, or else takes the first slot with height 0, and
     * resets its _num counter to 0; if all 10000 slots hold other names, nothing is written.
     */
    public static void registerSlot(Player player, String cursedSpiritName, double y) {
        for (int i = 1; i <= 10000; i++) {
            String slotKey = REG_SLOT_PREFIX + i;
            double existing = player.getPersistentData().m_128459_(slotKey);
            String nameKey = slotKey + "_name";
            if (existing == 0 || cursedSpiritName.equals(player.getPersistentData().m_128461_(nameKey))) {
                player.getPersistentData().m_128347_(slotKey, y);
                player.getPersistentData().m_128359_(nameKey, cursedSpiritName);
                player.getPersistentData().m_128347_(slotKey + "_num", 0.0d);
                return;
            }
        }
    }

    /**
     * The flags are merged before the teleport, so the entity is already invulnerable, persistent
     * and without AI when it lands at x=0, z=0 and the rounded height (96.4 becomes 96).
     */
    public static void storeLivingInDimension(ServerLevel level, LivingEntity entity, double storageY) {
        runCommand(level, entity, "data merge entity " + entity.m_20149_()
                + " {Invulnerable:1b,PersistenceRequired:1b,NoAI:1b}");
        runCommand(level, entity, "execute in jujutsucraft:cursed_spirit_manipulation_dimension run tp "
                + entity.m_20149_() + " 0 " + Math.round(storageY) + " 0");
    }

    /**
     * Zeroes the spirit's own friend id, the unassigned value that ensureFriendNum checks for.
     */
    public static void prepareSpiritOwnership(LivingEntity spirit, Player caster) {
        CompoundTag nbt = spirit.getPersistentData();
        nbt.m_128379_(KEY_CURSED_SPIRIT, true);
        nbt.m_128359_(KEY_OWNER_NAME, caster.m_5446_().getString());
        nbt.m_128359_(KEY_OWNER_UUID, caster.m_20148_().toString());
        nbt.m_128347_(KEY_FRIEND_NUM_WORKER, 0.0d);
        nbt.m_128347_(KEY_SELECT, 0.0d);
        nbt.m_128347_(KEY_FRIEND_NUM, 0.0d);
    }

    /**
     * Runs the command as the given entity, at its position and rotation, with permission level 4;
     * with no server, the command is skipped silently.
     */
    public static void runCommand(ServerLevel level, Entity entity, String command) {
        MinecraftServer server = level.m_7654_();
        if (server == null) return;
        CommandSourceStack stack = new CommandSourceStack(CommandSource.f_80164_,
                entity.m_20182_(), entity.m_20155_(), level, 4,
                entity.m_7755_().getString(), entity.m_5446_(), server, entity);
        server.m_129892_().m_230957_(stack, command);
    }
}
