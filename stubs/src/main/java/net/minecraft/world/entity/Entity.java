// Stand-in for Minecraft 1.20.1 (not the real code): anything that lives in a level, with position and flags.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean onGround = true;
    private boolean sprinting;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean invisible;
    private boolean customNameVisible;
    private boolean glowing;
    private Component customName;
    /**
     * In this stub the tick method itself raises this count; in Minecraft the level raises it just
     * before calling tick, so a tick override that skips the super call still sees it rise there
     * but not here.
     */
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    // Subclasses define their synched data slots here.
    protected void m_8097_() {
    }

    // One game tick; the tick count rises once per call.
    public void m_8119_() { f_19797_++; }

    // Plain entities take no damage.
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }
    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }

    // Used by a level when the entity is added to it or moves into it.
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.getServer(); }
    public UUID m_20148_() { return uuid; }
    protected void setUUID(UUID uuid) { this.uuid = uuid; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public float eyeHeight() { return type.height() * 0.85F; }
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight(), z); }

    // Yaw 0 looks south (+z), yaw 90 west (-x); pitch 90 looks straight down.
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /**
     * Any value is stored here; Minecraft's setter ignores a non-finite yaw.
     */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /**
     * Pitch is clamped to -90..90 on every set in this stub; Minecraft's setter keeps any finite
     * value and leaves clamping to its callers.
     */
    public void setXRot(float xRot) { this.xRot = Math.max(-90F, Math.min(90F, xRot)); }

    // Turns to face the point from the eyes.
    public void lookAtPoint(double tx, double ty, double tz) {
        Vec3 eye = m_146892_();
        double dx = tx - eye.f_82479_;
        double dy = ty - eye.f_82480_;
        double dz = tz - eye.f_82481_;
        if (dx != 0 || dz != 0) {
            m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)) + 0.0F);
        }
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))) + 0.0F);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Teleport within the same level.
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_146870_() {
        if (!removed) {
            removed = true;
            if (level != null) {
                level.removeEntity(this);
            }
        }
    }

    public boolean m_213877_() { return removed; }
    /**
     * Without a custom name this gives the type id as literal text; Minecraft gives the type's
     * translatable description instead.
     */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.id()); }

    public AABB m_20191_() {
        double w = type.width() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public float m_20270_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean m_20142_() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    // Nothing burns in the stand-in.
    public void m_20095_() {
    }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public boolean isSilent() { return silent; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public boolean isInvisible() { return invisible; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void m_6593_(Component name) { this.customName = name; }
    public Component getCustomName() { return customName; }
    public void m_146915_(boolean glowing) { this.glowing = glowing; }
    public boolean isGlowing() { return glowing; }
    public boolean m_6094_() { return false; }

    @Override
    public String toString() {
        return String.format("%s['%s' %.2f %.2f %.2f]", type.id(), m_7755_().getString(), x, y, z);
    }
}
