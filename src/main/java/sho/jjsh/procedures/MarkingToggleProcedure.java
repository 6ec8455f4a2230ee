/*
 * Toggles a player's marking technique between on and off, stored as 1 or 0 under KEY_ON in the
 * player's persistent data. First a click plays at the player. Then entities near the given
 * coordinates that carry a jjg_marking tag and an owner string equal to this player's id are
 * counted, and switching on needs at least two of them. Every player use ends with
 * CURSED_TECHNIQUE removed and a 20-tick COOLDOWN_TIME applied, whether or not the toggle
 * happened. A non-player only loses CURSED_TECHNIQUE.
 */
package sho.jjsh.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import sho.jjsh.Jjsh;

public class MarkingToggleProcedure {
    // ★ 仕様値を定義
    private static final double RADIUS = 32.0;
    private static final String KEY_ON = "jjg_marking_technique_on";
    private static final ResourceLocation UI_BUTTON_CLICK_ID = Jjsh.loc("minecraft:ui.button.click");

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return;
        if (world instanceof ServerLevel _level) {
            if (entity instanceof Player) {
                CompoundTag tag = entity.getPersistentData();
                String ownerPlayerUuid = entity.m_20148_().toString();
                // A. クリック音のみ再生
                SoundEvent click = SoundEvent.m_262824_(UI_BUTTON_CLICK_ID);
                _level.m_5594_(null, BlockPos.m_274561_(((Player) entity).m_20185_(), ((Player) entity).m_20186_(), ((Player) entity).m_20189_()), click, SoundSource.PLAYERS, 1,
                        1);
                // B. 有効標的(同一所有者)が2体以上いるか
                Vec3 c = new Vec3(x, y, z);
                // Each side of the search box is RADIUS * 2, so 64 with the current radius. The
                // box is centred on the x, y, z arguments, not on the player position used for the
                // sound.
                AABB box = AABB.m_165882_(c, RADIUS * 2, RADIUS * 2, RADIUS * 2);
                int count = 0;
                // Only the count is kept. A tagged entity must also pass the m_6084_ check, and
                // marks with another owner string are skipped.
                for (Entity e : _level.m_6443_(Entity.class, box,
                        e2 -> e2.getPersistentData().m_128441_("jjg_marking") && (e2.m_6084_()) && ownerPlayerUuid.equals(e2.getPersistentData().m_128461_("jjg_marking_owner")))) {
                    count++;
                }
                // A single mark cannot form a pair, so turning on is refused below two.
                boolean hasEnough = count >= 2 || tag.m_128459_(KEY_ON) >= 0.5;
                // Once the flag reads at least 0.5, the mark count no longer matters, so switching
                // off always goes through even with no marks left.
                if (!hasEnough) {
                    if (!((Player) entity).m_9236_().m_5776_()) {
                        ((Player) entity).m_213846_(Component.m_237115_("jjg.technique.marking.need_pair"));
                    }
                } else {
                    // C. オン/オフをトグル
                    double before = tag.m_128459_(KEY_ON);
                    boolean turningOn = before < 0.5;
                    // A stored value below 0.5 counts as off and becomes 1; anything else becomes
                    // 0.
                    tag.m_128347_(KEY_ON, turningOn ? 1 : 0);
                    if (!((Player) entity).m_9236_().m_5776_()) {
                        ((Player) entity).m_213846_(Component.m_237115_(turningOn ? "jjg.technique.marking.state_on" : "jjg.technique.marking.state_off"));
                    }
                }
                // D. 呪力クールダウン（1秒固定）
                if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_()) {
                    _entity.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
                    int cooldownTime = 20; // 1秒
                    _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), cooldownTime, 0, false, false));
                }
            } else {
                if (entity instanceof LivingEntity _entity)
                    _entity.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
            }
        }
    }
}
