/*
 * Stores a Sukuna finger count, a base HP snapshot and an accumulated scale in entity and
 * item-stack NBT, so the values can pass from a living entity to an item and back. Finger counts
 * are clamped to 0..maxCount on each get and set. setScale removes the scale key at or below
 * 1.0001, and getScale reads a missing or lower value as 1.0.
 */
package sho.jjsh.geto;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import sho.jjsh.Config;

/**
 * Geto 给予宿傩手指数的持久化 API,读写实体与物品 NBT。
 *
 * <h3>NBT key 列表</h3>
 * <ul>
 *   <li>{@link #KEY_FINGERS}: 当前手指数(0..{@link #maxCount()})</li>
 *   <li>{@link #KEY_BASE_HP}: 基线 HP 快照</li>
 *   <li>{@link #KEY_SCALE}: 累积缩放倍数。1.0 表示未放大,不大于 1.0001 时移除该 key</li>
 * </ul>
 */
public final class GetoSukunaFingerStorage {

    public static final String KEY_FINGERS = "jjsh_sukuna_fingers";
    public static final String KEY_BASE_HP = "jjsh_sukuna_finger_base_hp";
    public static final String KEY_SCALE = "jjsh_sukuna_finger_scale";

    private GetoSukunaFingerStorage() {}

    public static int maxCount() {
        // The limit is read from config on each call, so a lowered limit also caps counts that
        // were already saved, through clamp on read.
        return Config.getoSukunaFingerMaxCount;
    }

    public static int get(Entity entity) {
        if (entity == null) return 0;
        return clamp(entity.getPersistentData().m_128451_(KEY_FINGERS));
    }

    public static int get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        // On a non-empty stack with no tag, this creates an empty tag before reading; a missing
        // key reads as 0.
        return clamp(stack.m_41784_().m_128451_(KEY_FINGERS));
    }

    public static void set(Entity entity, int count) {
        if (entity == null) return;
        entity.getPersistentData().m_128405_(KEY_FINGERS, clamp(count));
    }

    public static void set(ItemStack stack, int count) {
        if (stack == null || stack.m_41619_()) return;
        stack.m_41784_().m_128405_(KEY_FINGERS, clamp(count));
    }

    /**
     * 把手指数 / 基线 HP / 缩放倍数从实体复制到物品。
     */
    public static void copyEntityToItem(Entity entity, ItemStack stack) {
        set(stack, get(entity));
        // Copies only a positive base HP and a scale above 1.0, so default values leave the item
        // without those keys.
        double base = entity.getPersistentData().m_128459_(KEY_BASE_HP);
        if (base > 0) stack.m_41784_().m_128347_(KEY_BASE_HP, base);
        double scale = entity.getPersistentData().m_128459_(KEY_SCALE);
        if (scale > 1.0) stack.m_41784_().m_128347_(KEY_SCALE, scale);
    }

    public static void copyItemToEntity(ItemStack stack, Entity entity) {
        set(entity, get(stack));
        // Keys missing on the item leave the entity's existing base HP and scale untouched rather
        // than resetting them.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(KEY_BASE_HP)) {
            entity.getPersistentData().m_128347_(KEY_BASE_HP,
                    stack.m_41783_().m_128459_(KEY_BASE_HP));
        }
        if (stack.m_41782_() && stack.m_41783_().m_128441_(KEY_SCALE)) {
            entity.getPersistentData().m_128347_(KEY_SCALE,
                    stack.m_41783_().m_128459_(KEY_SCALE));
        }
    }

    // ---------------- Scale API ----------------

    /** 当前累积缩放倍数;不存在返回 1.0。 */
    public static double getScale(Entity entity) {
        if (entity == null) return 1.0;
        double s = entity.getPersistentData().m_128459_(KEY_SCALE);
        // A missing key reads as 0, which falls back to 1.0 here.
        return s > 1.0 ? s : 1.0;
    }

    public static void setScale(Entity entity, double scale) {
        if (entity == null) return;
        // Dropping the key near 1.0 keeps "unscaled" stored as a missing key: 1.00005 is removed
        // while 1.5 is stored.
        if (scale <= 1.0001) {
            entity.getPersistentData().m_128473_(KEY_SCALE);
        } else {
            entity.getPersistentData().m_128347_(KEY_SCALE, scale);
        }
    }

    public static double getScaleFromItem(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) return 1.0;
        if (!stack.m_41783_().m_128441_(KEY_SCALE)) return 1.0;
        // Unlike getScale, returns the stored value with no floor at 1.0.
        return stack.m_41783_().m_128459_(KEY_SCALE);
    }

    /** 实体基线 HP 快照。 */
    public static double getBaseHpSnapshot(Entity entity) {
        // Returns 0 when no snapshot was taken.
        return entity.getPersistentData().m_128459_(KEY_BASE_HP);
    }

    public static void setBaseHpSnapshot(Entity entity, double baseHp) {
        entity.getPersistentData().m_128347_(KEY_BASE_HP, baseHp);
    }

    /** 物品上的基线 HP 快照,不存在返回 0。 */
    public static double getBaseHpFromItem(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) return 0.0;
        return stack.m_41783_().m_128459_(KEY_BASE_HP);
    }

    /**
     * Bounds the value to [0, max]: with max 5, 7 becomes 5 and -2 becomes 0.
     */
    private static int clamp(int value) {
        int max = maxCount();
        return Math.max(0, Math.min(value, max));
    }
}
