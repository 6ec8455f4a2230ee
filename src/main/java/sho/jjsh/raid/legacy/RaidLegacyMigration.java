package sho.jjsh.raid.legacy;

import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

import sho.jjsh.raid.RaidRaiderHelper;
import sho.jjsh.raid.RaidStore;

/**
 * 구 jjsh_raid_mapvars SavedData 가 남아 있을 때 그 흔적을 정리한다.
 *
 * <ol>
 *   <li>보더 활성 상태였다면 저장된 센터/크기(없으면 대형 기본 크기)로 복구</li>
 *   <li>레이드 활성 상태였다면 doMobSpawning 게임룰 복원</li>
 *   <li>{@code /bossbar remove jjsh:raid_remaining} 잔존 bossbar 제거</li>
 *   <li>{@code borderWorldDistance} 기반 좌표 박스 내 레이더 엔티티 강제 디스폰</li>
 *   <li>autoStartTimer 만 {@link RaidStore} 로 이월</li>
 *   <li>레거시 데이터 초기화</li>
 * </ol>
 *
 * <p>예외는 로그만 남기고 넘어가, 마이그레이션 실패가 서버 시작을 막지 않도록 한다.
 */
public final class RaidLegacyMigration {

    /** 보더 복구 시 사용하는 대형 기본 크기. */
    private static final double DEFAULT_RESTORE_SIZE = 59_999_968.0;
    private static final Logger LOGGER = LogUtils.getLogger();

    private RaidLegacyMigration() {
    }

    public static void run(MinecraftServer server) {
        if (server == null) {
            return;
        }
        try {
            ServerLevel overworld = server.m_129880_(Level.f_46428_);
            if (overworld == null) {
                return;
            }
            // Unlike get, no factory for a new instance is passed. A null result means no legacy
            // data was saved, and nothing is created.
            LegacyRaidMapVariables old = overworld.m_8895_()
                .m_164858_(LegacyRaidMapVariables::load, LegacyRaidMapVariables.DATA_NAME);
            if (old == null) {
                // 레거시 데이터 없음. 마이그레이션 불필요.
                return;
            }
            // Data reset by an earlier start (flags off, timer already carried) is not migrated again.
            if (!old.active && !old.borderActive && old.autoStartTimer == 0) {
                return;
            }

            // 1. 보더 복구: 저장된 센터와 크기(없으면 기본 크기)로 복원.
            if (old.borderActive) {
                WorldBorder border = overworld.m_6857_();
                border.m_61949_(old.oldBorderCenterX, old.oldBorderCenterZ);
                // A size of 1.0 or less counts as unset, since reset data holds 0. For example, 0
                // restores 59,999,968. The center is applied even when it is 0.
                border.m_61917_(old.oldBorderSize > 1.0 ? old.oldBorderSize : DEFAULT_RESTORE_SIZE);
            }

            // 2. 레이드가 활성 상태였다면 doMobSpawning 복원.
            if (old.active) {
                overworld.m_6106_().m_5470_().m_46170_(GameRules.f_46134_)
                    .m_46246_(old.oldMobSpawning, server);
            }

            // 3. 잔존 bossbar 제거.
            server.m_129892_().m_230957_(
                server.m_129893_().m_81324_(), "bossbar remove jjsh:raid_remaining");

            // 4. 좌표 박스 내 레이더 엔티티 강제 디스폰.
            double half = old.borderWorldDistance > 0 ? old.borderWorldDistance / 2.0 : 128.0;
            AABB oldArea = new AABB(
                old.centerX - half, old.centerY - 64.0, old.centerZ - half,
                old.centerX + half, old.centerY + 64.0, old.centerZ + half);
            int discarded = 0;
            for (Entity entity :
                    overworld.m_6443_(Entity.class, oldArea, RaidRaiderHelper::isRaider)) {
                entity.m_146870_();
                discarded++;
            }

            // 5. autoStartTimer 만 RaidStore 로 이월.
            RaidStore store = RaidStore.get(server);
            // Copied before reset, although reset keeps this field as well.
            store.autoStartTimer = old.autoStartTimer;
            store.markDirty();

            // 6. 레거시 데이터 초기화.
            old.reset();
            old.autoStartTimer = 0;
            // The data is saved in its reset state rather than removed, so later starts find it
            // again with the border and raid flags off and the timer 0, and return early.
            old.m_77762_();

            LOGGER.info("Legacy raid data cleaned up (discarded {} leftover raiders, autoStartTimer={})",
                discarded, store.autoStartTimer);
        } catch (Exception e) {
            // Steps completed before the failure stay applied.
            LOGGER.error("Legacy raid migration failed; continuing server start", e);
        }
    }
}
