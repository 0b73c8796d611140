/*
 * Implements a strong melee hunter that only pursues players inside the Library. Each server tick
 * it locks onto the nearest player within 96 blocks and paths toward them, faster at higher stored
 * horror phases. On a phase-dependent interval it teleports to 3 to 5 blocks from them if it is
 * more than 10 blocks away. Within 1.8 blocks it deals 1000 damage, then resets to the player's
 * Library centre, or is discarded if none is recorded. It despawns after 3600 ticks.
 */
package com.evdatra.entities;

import com.evdatra.core.HorrorManager;
import com.evdatra.dimension.LibraryDimension;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ShadowStalkerEntity extends Monster {
    private int lifeTicks = 0;
    /**
     * Ticks since the last pressure check, compared against a window of 50 to 80 ticks.
     */
    private int pressureTicks = 0;

    public ShadowStalkerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // Goal-based melee at 0.34 and strolling at 0.22 run alongside the direct pathing in the
        // tick.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 0.34, false));
        this.f_21345_.m_25352_(3, new RandomStrollGoal(this, 0.22));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 90.0)
                .m_22268_(Attributes.f_22279_, 0.42)
                .m_22268_(Attributes.f_22281_, 16.0)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.lifeTicks++;

        if (this.m_9236_().f_46443_) return;

        if (lifeTicks > 3600) {
            this.m_146870_();
            return;
        }

        Player nearest = this.m_9236_().m_45930_(this, 96.0);
        // With no server player within 96 blocks, the tick does nothing more and targeting is left
        // to the goals.
        if (!(nearest instanceof ServerPlayer player)) return;

        if (!LibraryDimension.isInLibrary(player)) {
            // Only hunt players inside the Library.
            this.m_6710_(null);
            return;
        }

        this.m_6710_(player);
        // A negative phase falls into the lowest tier of every phase test below.
        int phase = HorrorManager.getStoredPhase(player.m_20148_());

        // Phases 3 and below chase at 1.05, phases 4 to 5 at 1.12, and phase 6 and up at 1.22.
        double chaseSpeed = phase >= 6 ? 1.22 : phase >= 4 ? 1.12 : 1.05;
        this.m_21573_().m_5624_(player, chaseSpeed);

        // From phase 5, every 10 ticks, the count is 6 plus the phases above 4, so phase 5 gives 7
        // particles.
        if (phase >= 5 && this.m_9236_() instanceof ServerLevel level && this.f_19797_ % 10 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 6 + Math.max(0, phase - 4), 0.25, 0.6, 0.25, 0.003);
        }

        // The counter resets every window whether or not a jump happens, so at phase 6 the
        // distance is checked every 50 ticks.
        int pressureWindow = phase >= 6 ? 50 : phase >= 4 ? 65 : 80;
        pressureTicks++;
        if (pressureTicks >= pressureWindow) {
            pressureTicks = 0;
            double dist = this.m_20270_(player);
            // Only a distant stalker jumps; the angle is uniform over a full circle and the radius
            // is 3 to 5, so angle 0 with radius 4 lands 4 blocks along +x from the player.
            if (dist > 10.0) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
                double radius = 3.0 + this.f_19796_.m_188500_() * 2.0;
                double tx = player.m_20185_() + Math.cos(angle) * radius;
                double tz = player.m_20189_() + Math.sin(angle) * radius;
                this.m_6021_(tx, player.m_20186_(), tz);

                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 20, 0.35, 0.7, 0.35, 0.01);
                }
            }
        }

        // A jump this tick lands at least 3 blocks away at the player's height, so it can never
        // trigger this kill.
        if (this.m_20270_(player) <= 1.8F) {
            player.m_6469_(player.m_269291_().m_269425_(), 1000.0f);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.4, 0.8, 0.4, 0.02);
            }

            BlockPos center = LibraryDimension.getLibraryCenter(player.m_20148_());
            // Moving back to the centre keeps the stalker hunting; without a recorded centre it
            // has nowhere to reset to.
            if (center != null) {
                this.m_6021_(center.m_123341_() + 0.5, center.m_123342_() + 1, center.m_123343_() + 0.5);
            } else {
                this.m_146870_();
            }
        }
    }
}
