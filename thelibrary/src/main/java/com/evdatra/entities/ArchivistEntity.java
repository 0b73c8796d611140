/*
 * Defines a near-unkillable, very slow monster that creeps toward players and marks its presence
 * with particles. The particles grow denser as the nearest player comes closer and as that
 * player's stored horror phase rises. When a server player gets within 2.5 blocks, one of two
 * endings runs and the entity discards itself. A player already in the Library gets three effects,
 * 6 damage, a jump to one side of their Library area and a popup; anyone else gets a fake crash
 * packet, a delayed popup, and a move into the Library four seconds later.
 */
package com.evdatra.entities;

import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;
import com.evdatra.core.SystemScares;
import com.evdatra.dimension.LibraryDimension;
import com.evdatra.network.FakeCrashPacket;
import com.evdatra.network.ModNetwork;

import java.util.EnumSet;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public class ArchivistEntity extends Monster {
    private static final Random RANDOM = new Random();
    /**
     * Ticks lived, incremented every tick before the despawn check, so the entity is discarded on
     * tick 3601.
     */
    private int lifeTicks = 0;

    public ArchivistEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // Both goals sit at priority 1 in their own selectors; SlowChaseGoal only follows whatever
        // target the player-targeting goal has set.
        this.f_21345_.m_25352_(1, new SlowChaseGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The huge health hardly matters, because the damage override below refuses every hit; the
        // 0.06 speed is the same value SlowChaseGoal passes when it repaths.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 99999.0) // Immortal
                .m_22268_(Attributes.f_22279_, 0.06) // Very slow
                .m_22268_(Attributes.f_22281_, 0.0) // No melee
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        lifeTicks++;

        // Despawn after 3 minutes (3600 ticks)
        if (lifeTicks > 3600) {
            this.m_146870_();
            return;
        }

        // Player lookup and particle spawning need the server level, so the client skips
        // everything below.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // The nearest player within 24 blocks drives particle density and may be null.
            Player nearest = this.m_9236_().m_45930_(this, 24.0);

            // Phase stays 0 unless a server player is in range; negative stored phases clamp to 0
            // and intensity is at least 1, so phase -1 and phase 0 both give 1, and phase 5 gives
            // 5.
            int phase = 0;
            if (nearest instanceof ServerPlayer sp) {
                phase = HorrorManager.getStoredPhase(sp.m_20148_());
            }
            int intensity = Math.max(1, phase >= 0 ? phase : 0);
            // Eight is divided by a quarter of the distance, floored at 1, so density only climbs
            // inside 4 blocks: at 16 blocks with intensity 3 it is 8/4 + 3 = 5, and at 3 blocks it
            // is 8 + 3 = 11.
            int particleCount = nearest != null
                    ? (int) (8.0F / Math.max(1.0F, this.m_20270_(nearest) / 4.0F)) + intensity // Denser as it gets closer
                    : 2 + intensity;

            // The interval in ticks is 5 - min(3, intensity/2) with integer division: intensity 1
            // gives every 5 ticks, 4 gives every 3, and 6 or more gives every 2; the outer max
            // keeps the modulus above zero.
            if (this.f_19797_ % Math.max(1, 5 - Math.min(3, intensity / 2)) == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123745_,
                        this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                        particleCount, 0.5, 1.0, 0.5, 0.01);
            }

            // Caught?
            Player nearby = this.m_9236_().m_45930_(this, 2.5);
            // Both branches of onReachPlayer discard the entity, so a catch happens once per
            // Archivist.
            if (nearby instanceof ServerPlayer serverPlayer) {
                onReachPlayer(serverPlayer, serverLevel);
            }
        }
    }

    private void onReachPlayer(ServerPlayer player, ServerLevel level) {
        // Data may be absent; the name then falls back to the player's own name and no popup is
        // sent on either path.
        PlayerDataCollector.PlayerData data = PlayerDataCollector.PLAYER_DATA
                .get(player.m_20148_());
        String name = data != null ? data.getDisplayName() : player.m_7755_().getString();

        // The Library branch returns early, so the crash sequence below only runs for players
        // outside it.
        if (LibraryDimension.isInLibrary(player)) {
            // Already in library — just a massive scare + teleport
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 120, 1, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, true, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 2, true, false));
            player.m_6469_(player.m_269291_().m_269425_(), 6.0F);

            // Teleport to a random spot near one side of the library
            BlockPos center = LibraryDimension.getLibraryCenter(player.m_20148_());
            if (center != null) {
                // Sides 0 and 1 put the player 22 blocks either way on x with a -3..3 offset on z,
                // and sides 2 and 3 swap the axes; for example, side 2 with a roll of 5 gives x =
                // centre + 2, z = centre + 22.
                int side = RANDOM.nextInt(4);
                int tx = center.m_123341_() + (side == 0 ? 22 : side == 1 ? -22 : RANDOM.nextInt(7) - 3);
                int tz = center.m_123343_() + (side == 2 ? 22 : side == 3 ? -22 : RANDOM.nextInt(7) - 3);
                // Adding 0.5 centres the player on the block, one block above the centre's height.
                player.m_6021_(tx + 0.5, center.m_123342_() + 1, tz + 0.5);
            }

            // Send scary popup
            if (data != null) {
                SystemScares.showPopup(data, player);
            }
            this.m_146870_();
            return;
        }

        // ═══════════════════════════════════════
        // CRASH SEQUENCE
        // 1. Fake crash screen
        // 2. Popup after ~2s
        // 3. After ~4s: teleport to Library
        // ═══════════════════════════════════════

        // Send fake crash report PACKET to client
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new FakeCrashPacket(name, 100));

        // Also send a popup after 2 seconds
        if (data != null) {
            // The popup runs on a new plain thread after a 2000 ms sleep, not on the server
            // thread.
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                    SystemScares.showPopup(data, player);
                } catch (InterruptedException ignored) {}
            }).start();
        }

        // After 4 seconds — teleport to Library
        new Thread(() -> {
            // Any exception, interruption included, silently drops the move into the Library.
            try {
                Thread.sleep(4000);
                // Run the teleport on the server thread
                player.m_20194_().execute(() -> {
                    LibraryDimension.sendToLibrary(player);
                });
            } catch (Exception ignored) {}
        }).start();

        this.m_146870_(); // Archivist discards itself after starting the crash sequence
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // Immortal
    }

    /** Slow chase AI — repaths toward the target once a second */
    static class SlowChaseGoal extends Goal {
        /**
         * Each goal holds its own Archivist; target is captured when the goal starts.
         */
        private final ArchivistEntity archivist;
        private LivingEntity target;
        private int pathTimer;

        public SlowChaseGoal(ArchivistEntity archivist) {
            this.archivist = archivist;
            // Claiming MOVE and LOOK keeps other goals with those flags from running at the same
            // time.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // The target is read once here; m_8045_ then tests only this stored reference, which
            // is not refreshed while the goal runs.
            target = archivist.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            return target != null && target.m_6084_();
        }

        @Override
        public void m_8037_() {
            if (target == null)
                return;
            // The Archivist faces the target every tick, with 30 as both turn limits.
            archivist.m_21563_().m_24960_(target, 30.0F, 30.0F);

            pathTimer++;
            // A repath only every 20 ticks makes movement toward a moving target lag by up to a
            // second.
            if (pathTimer >= 20) {
                archivist.m_21573_().m_5624_(target, 0.06);
                pathTimer = 0;
            }
        }
    }
}
