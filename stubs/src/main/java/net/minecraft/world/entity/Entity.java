// Stand-in for Minecraft's Entity (host class, see README): position, motion, rotation, box, tags and persistent data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private Component customName;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean glowing;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19864_;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.bb = dimensions.m_20393_(position);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.getCapabilities();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    // Saved data: the vanilla keys this stand-in keeps, persistent data under ForgeData, then the subclass's own.
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("Glowing", glowing);
        tag.m_128362_("UUID", uuid);
        ListTag tagList = new ListTag();
        for (String t : tags) tagList.add(StringTag.m_129297_(t));
        tag.m_128365_("Tags", tagList);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((id, c) -> {
            if (c instanceof net.minecraftforge.common.util.INBTSerializable<?> saved) caps.m_128365_(id.toString(), saved.serializeNBT());
        });
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        // Unlike Minecraft, the loaded values are not checked: motion components beyond 10 are
        // kept rather than zeroed, and non-finite positions or angles are not rejected.
        if (motion.size() == 3) m_20334_(number(motion, 0), number(motion, 1), number(motion, 2));
        if (pos.size() == 3) m_6034_(number(pos, 0), number(pos, 1), number(pos, 2));
        if (rotation.size() == 2) {
            m_146922_((float) number(rotation, 0));
            m_146926_((float) number(rotation, 1));
        }
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        this.noGravity = tag.m_128471_("NoGravity");
        this.silent = tag.m_128471_("Silent");
        this.glowing = tag.m_128471_("Glowing");
        if (tag.m_128403_("UUID")) this.uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("Tags")) {
            tags.clear();
            ListTag tagList = tag.m_128437_("Tags", 8);
            for (int i = 0; i < tagList.size(); i++) tags.add(tagList.m_128778_(i));
        }
        if (tag.m_128441_("ForgeData")) this.persistentData = tag.m_128469_("ForgeData");
        capabilities.forEach((id, c) -> {
            if (c instanceof net.minecraftforge.common.util.INBTSerializable<?> saved && tag.m_128469_("ForgeCaps").m_128441_(id.toString()))
                ((net.minecraftforge.common.util.INBTSerializable<CompoundTag>) saved).deserializeNBT(tag.m_128469_("ForgeCaps").m_128469_(id.toString()));
        });
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }

    private static double number(ListTag list, int i) { return ((NumericTag) list.get(i)).m_7740_().doubleValue(); }

    public SynchedEntityData m_20088_() { return f_19804_; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public MinecraftServer m_20194_() { return level.m_7654_(); }

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public String m_20149_() { return uuid.toString(); }

    public RandomSource m_217043_() { return f_19796_; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) { return tags.add(tag); }

    // Position, old position and bounding box.
    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }

    public double m_20188_() { return m_20186_() + m_20206_() * 0.85; }

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public void m_6034_(double x, double y, double z) { m_146884_(new Vec3(x, y, z)); }

    public void m_146884_(Vec3 pos) {
        this.position = pos;
        this.bb = dimensions.m_20393_(pos);
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        // A level change moves this same object into the new level's list, whereas Minecraft's
        // base entity is recreated as a copy in the new level and the old one is removed; the
        // relative set is not used here.
        if (level != this.level) {
            this.level.entities.remove(this);
            this.level = level;
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        return true;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public AABB m_20191_() { return bb; }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.bb = dimensions.m_20393_(position);
    }

    public float m_20205_() { return dimensions.f_20377_; }

    public float m_20206_() { return dimensions.f_20378_; }

    public double m_20280_(Entity other) { return position.m_82557_(other.m_20182_()); }

    public double m_20275_(double x, double y, double z) { return position.m_82557_(new Vec3(x, y, z)); }

    public double m_20238_(Vec3 pos) { return position.m_82557_(pos); }

    // Rotation.
    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Vec2 m_20155_() { return new Vec2(xRot, yRot); }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    // Motion.
    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public void m_6478_(MoverType type, Vec3 motion) {
        if (f_19794_) {
            m_146884_(position.m_82549_(motion));
            return;
        }
        // This is far simpler than Minecraft's collision. Only a downward move is checked, against
        // the single block at the destination, and the entity then lands on top of that block;
        // horizontal and upward moves pass through blocks. Example: a downward move ending at y
        // 63.4 inside a blocking block puts the entity at 64.0, zeroes its vertical motion and
        // sets it on the ground.
        Vec3 next = position.m_82549_(motion);
        boolean blocked = motion.f_82480_ < 0 && !level.m_8055_(BlockPos.m_274561_(next.f_82479_, next.f_82480_, next.f_82481_)).m_60795_();
        if (blocked) {
            next = new Vec3(next.f_82479_, Math.floor(next.f_82480_) + 1.0, next.f_82481_);
            this.deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
        this.onGround = blocked;
        m_146884_(next);
    }

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /**
     * Always false here, whereas Minecraft checks the fluid around the entity; the same holds for
     * the lava check below.
     */
    public boolean m_20069_() { return false; }

    public boolean m_20077_() { return false; }

    // Flags and names.
    public boolean m_20145_() { return invisible; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    public void m_20225_(boolean silent) { this.silent = silent; }

    public boolean m_20147_() { return invulnerable; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public void m_20340_(boolean glowing) { this.glowing = glowing; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    /**
     * Reads the shift key here, whereas Minecraft answers from the crouching pose.
     */
    public boolean m_6047_() { return shiftKeyDown; }

    public boolean m_5833_() { return false; }

    public boolean m_6087_() { return false; }

    public boolean m_7306_(Entity other) { return this == other; }

    public Component m_7770_() { return customName; }

    public boolean m_8077_() { return customName != null; }

    public void m_6593_(Component name) { this.customName = name; }

    protected Component m_5677_() { return Component.m_237115_(type.m_20675_()); }

    public Component m_7755_() { return customName != null ? customName : m_5677_(); }

    public Component m_5446_() { return m_7755_(); }

    public String m_6302_() { return m_20149_(); }

    // Life cycle.
    public void m_8119_() { m_6075_(); }

    public void m_6075_() {
    }

    /**
     * Always false, since this stub has no vehicles; Minecraft answers whether the entity rides
     * one.
     */
    public boolean m_20159_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6084_() { return removalReason == null; }

    public boolean m_213877_() { return removalReason != null; }

    public void m_142687_(RemovalReason reason) { m_142467_(reason); }

    public void m_142467_(RemovalReason reason) {
        if (this.removalReason == null) this.removalReason = reason;
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    /**
     * Returns null, whereas Minecraft gives the packet that spawns the entity on clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    /**
     * Fewer reasons than Minecraft, which also has reasons for unloading with a chunk and for
     * changing dimension.
     */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }
}
