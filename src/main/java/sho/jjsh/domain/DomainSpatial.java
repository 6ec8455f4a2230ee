package sho.jjsh.domain;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class DomainSpatial {

	private DomainSpatial() {}

	/** NBT의 {@code x/y/z_pos_doma} 영역 중심. */
	public static Vec3 domainCenterOrEntityPos(Entity entity) {
		CompoundTag d = entity.getPersistentData();
		return new Vec3(d.m_128459_("x_pos_doma"), d.m_128459_("y_pos_doma"), d.m_128459_("z_pos_doma"));
	}

	/**
	 * 공간 판정용 중심.
	 * <p>
	 * NBT 중심이 모두 0이면 엔티티 위치를 쓴다.
	 */
	public static Vec3 domainAnchorForSpatialQueries(Entity entity) {
		Vec3 nbt = domainCenterOrEntityPos(entity);
		// An all-zero center falls back to the entity position, so a center stored exactly at the
		// origin is treated the same way.
		if (nbt.f_82479_ == 0.0 && nbt.f_82480_ == 0.0 && nbt.f_82481_ == 0.0)
			return entity.m_20182_();
		return nbt;
	}
}
