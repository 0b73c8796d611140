/*
 * Implements a stationary watcher bound to one player by a synced UUID. Each server tick it faces
 * that player, and while the player has it in a wide view cone it queues a teleport 15 to 17
 * blocks behind them, limited by cooldowns. Looking straight at it costs the player 3 damage and
 * sends a distortion packet, at most once per 40 ticks. It is discarded when it has no target, the
 * target can't be found, 1200 ticks pass, the target comes within 4 blocks, or anything hits it.
 * spawnBehindPlayer places and binds a new one.
 */
package com.evdatra.entities;

import com.evdatra.core.HorrorManager;
import com.evdatra.network.DistortionShaderPacket;
import com.evdatra.network.ModNetwork;

import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class LibrarianEntity extends Monster {
    /**
     * The target UUID lives in synced entity data and is registered empty below; while it is
     * empty, the next server tick discards the entity.
     */
    private static final EntityDataAccessor<Optional<UUID>> TARGET_PLAYER = SynchedEntityData.m_135353_(LibrarianEntity.class, EntityDataSerializers.f_135041_);

    private static final Random RANDOM = new Random();
    private int ticksAlive = 0;
    /**
     * The tick of the last jump; together with ticksAlive it requires more than 40 ticks between
     * jumps.
     */
    private int lastTeleportTick = 0;
    private static final int MAX_LIFETIME = 1200; // 60 seconds
    
    /**
     * Set to 60 after each jump; no new jump can queue until it counts down to 0.
     */
    private int watchCooldown = 0;
    private boolean hasBeenSeen = false;

    // Delayed teleport countdown; -1 when no teleport is queued
    private int queuedTeleportTicks = -1;

    // Jumpscare mechanic: gaze damages
    private int gazeDamageCooldown = 0;

    public LibrarianEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20242_(false);
        this.m_20225_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TARGET_PLAYER, Optional.empty());
    }

    public void setTargetPlayerUUID(UUID uuid) {
        // This must be called before the entity joins the level, or its first server tick discards
        // it.
        this.f_19804_.m_135381_(TARGET_PLAYER, Optional.of(uuid));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health barely matters, because any damage makes the entity vanish rather than lose
        // health.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 999.0)
                .m_22268_(Attributes.f_22279_, 0.0) // Does not move, teleports
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.ticksAlive++;

        // On the client only the tick counter advances.
        if (this.m_9236_().f_46443_) return;

        Optional<UUID> targetUUID = this.f_19804_.m_135370_(TARGET_PLAYER);
        if (targetUUID.isEmpty() || this.ticksAlive > MAX_LIFETIME) {
            this.m_146870_();
            return;
        }

        // The player is looked up by UUID in the server's player list, so a target who has left
        // gives null.
        ServerPlayer target = ((ServerLevel)this.m_9236_()).m_7654_().m_6846_().m_11259_(targetUUID.get());
        if (target == null) {
            this.m_146870_();
            return;
        }

        // Always look at player
        this.m_21391_(target, 360.0F, 360.0F);

        applyFearState(target);

        boolean playerInFov = isPlayerInFov(target);
        boolean playerLookingDirectly = isPlayerLookingDirectlyAtUs(target);

        if (playerInFov && !this.hasBeenSeen) {
            this.hasBeenSeen = true;
            // Quiet sound the first time it is seen
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11713_,
                SoundSource.HOSTILE, 0.3F, 0.3F);
        }

        // Jumpscare: direct gaze — damage and distortion shader
        if (playerLookingDirectly && this.gazeDamageCooldown <= 0) {
            // Direct gaze is checked before teleport queuing, so a single tick can both damage the
            // player and queue a jump.
            target.m_6469_(target.m_269291_().m_269425_(), 3.0F);
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> target),
                new DistortionShaderPacket(80));
            this.gazeDamageCooldown = 40; // 2 second cooldown
        }

        // Teleport logic with delay
        if (playerInFov && (this.ticksAlive - this.lastTeleportTick) > 40 && this.watchCooldown <= 0 && this.queuedTeleportTicks < 0) {
            // Queue a teleport so it doesn't snap instantly
            this.queuedTeleportTicks = 2;
        }

        // Execute queued teleport
        if (this.queuedTeleportTicks >= 0) {
            // The queue is set to 2 in the same tick, so this tick drops it to 1 and the next tick
            // drops it to 0 and jumps; the jump then fires even if the player has since looked
            // away.
            this.queuedTeleportTicks--;
            if (this.queuedTeleportTicks <= 0) {
                teleportBehindPlayer(target);
                this.lastTeleportTick = this.ticksAlive;
                this.watchCooldown = 60; // 3 seconds before teleporting again
                // Resetting to -1 reopens the queue; the 60-tick watchCooldown is longer than the
                // 40-tick gap, so it is what actually spaces the jumps.
                this.queuedTeleportTicks = -1;
            }
        }

        // Cooldowns set earlier this tick lose one tick at once, so a 40 becomes 39 before the
        // next check.
        if (this.watchCooldown > 0) this.watchCooldown--;
        if (this.gazeDamageCooldown > 0) this.gazeDamageCooldown--;

        // Once the target comes within 4 blocks the encounter ends: the entity bursts into
        // particles and is discarded.
        if (this.m_20270_(target) < 4.0) {
            spawnVanishParticles();
            this.m_146870_();
        }
    }

    private void applyFearState(ServerPlayer target) {
        int phase = HorrorManager.getStoredPhase(target.m_20148_());
        // A negative stored phase skips every fear effect.
        if (phase < 0) return;

        // From phase 4, every 12 ticks, the count rises by one per phase above 3: phase 4 gives 4
        // particles and phase 6 gives 6.
        if (phase >= 4 && this.f_19797_ % 12 == 0 && this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 3 + Math.max(0, phase - 3), 0.18, 0.5, 0.18, 0.002);
        }

        if (phase >= 6) {
            // From phase 6, yaw gets a random nudge in [-3, 3) degrees every tick.
            float snap = (RANDOM.nextFloat() - 0.5F) * 6.0F;
            this.m_146922_(this.m_146908_() + snap);
        }
    }

    private boolean isPlayerInFov(ServerPlayer player) {
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 toEntity = this.m_20182_().m_82546_(player.m_146892_()).m_82541_();
        // Both vectors are normalised, so the dot is the cosine of the angle between where the
        // player looks and where the entity stands.
        double dot = playerLook.m_82526_(toEntity);
        // Wide cone, about 63 degrees off centre -> dot > 0.45
        return dot > 0.45 && player.m_20270_(this) <= 15.0 && player.m_142582_(this);
    }

    /** Check if player is looking DIRECTLY at the Librarian (for gaze damage) */
    private boolean isPlayerLookingDirectlyAtUs(ServerPlayer player) {
        // This is the same test as isPlayerInFov with a tighter threshold, so any direct gaze also
        // counts as being in view.
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 toEntity = this.m_20182_().m_82546_(player.m_146892_()).m_82541_();
        double dot = playerLook.m_82526_(toEntity);
        // Very narrow cone, about 23 degrees off centre -> dot > 0.92
        return dot > 0.92 && player.m_20270_(this) <= 15.0 && player.m_142582_(this);
    }

    private void teleportBehindPlayer(ServerPlayer target) {
        if (this.m_9236_() instanceof ServerLevel level) {
            Vec3 lookDir = target.m_20154_().m_82541_();
            
            // Random distance 15-17 blocks behind them
            double behindDist = 15 + RANDOM.nextInt(3);
            // Subtracting the look vector moves the point behind the player's facing; because the
            // vector is normalised in 3D, looking steeply up or down shortens the horizontal
            // offset. Looking straight along +x with distance 16 lands it 16 blocks toward -x.
            double behindX = target.m_20185_() - (lookDir.f_82479_ * behindDist);
            double behindZ = target.m_20189_() - (lookDir.f_82481_ * behindDist);

            // Add slight randomization for weirdness
            behindX += (RANDOM.nextDouble() - 0.5) * 3.0;
            // Jitter adds up to ±1.5 blocks on each horizontal axis.
            behindZ += (RANDOM.nextDouble() - 0.5) * 3.0;

            // The 15 particles spawn at the old position, before the move, so they mark where it
            // vanished.
            for (int i = 0; i < 15; i++) {
                level.m_8767_(ParticleTypes.f_123746_, this.m_20185_() + RANDOM.nextGaussian() * 0.3,
                        this.m_20186_() + RANDOM.nextGaussian() + 1.0,
                        this.m_20189_() + RANDOM.nextGaussian() * 0.3,
                        1, 0, 0, 0, 0.02);
            }

            // The new height is the player's Y, with no search for ground.
            this.m_6021_(behindX, target.m_20186_(), behindZ);

            // Quiet sound at the new position
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11852_,
                SoundSource.HOSTILE, 0.15F, 0.5F);
        }
    }

    /**
     * Placement matches teleportBehindPlayer but with ±2 jitter and no particles or sound; the
     * target is bound before the level adds the entity.
     */
    public static void spawnBehindPlayer(ServerPlayer player, EntityType<LibrarianEntity> entityType) {
        ServerLevel level = player.m_284548_();
        LibrarianEntity librarian = entityType.m_20615_(level);
        // If creation returns null, nothing spawns.
        if (librarian == null) return;

        Vec3 lookDir = player.m_20154_().m_82541_();
        double dist = 15 + RANDOM.nextInt(3);
        double x = player.m_20185_() - (lookDir.f_82479_ * dist) + ((RANDOM.nextDouble() - 0.5) * 4.0);
        double z = player.m_20189_() - (lookDir.f_82481_ * dist) + ((RANDOM.nextDouble() - 0.5) * 4.0);

        librarian.m_6034_(x, player.m_20186_(), z);
        librarian.setTargetPlayerUUID(player.m_20148_());
        level.m_7967_(librarian);
    }

    private void spawnVanishParticles() {
        if (this.m_9236_() instanceof ServerLevel level) {
            for (int i = 0; i < 40; i++) {
                level.m_8767_(ParticleTypes.f_123746_, this.m_20185_() + RANDOM.nextGaussian(),
                        this.m_20186_() + RANDOM.nextGaussian() + 1.5, this.m_20189_() + RANDOM.nextGaussian(),
                        1, 0, 0.1, 0, 0.05);
            }
        }
    }

    /**
     * Any hit from any source makes it vanish instead of taking damage, and false reports that no
     * damage was taken.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        spawnVanishParticles();
        this.m_146870_();
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
    
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }
}
