// Stand-in for Minecraft 1.20.1 (not the real code): targets the nearest living entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private LivingEntity found;

    // mustSee is kept for the caller's sake; the stand-in targets by range alone.
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    private double range() { return mob.getAttributeValue(Attributes.f_22277_); }

    @Override
    public boolean m_8036_() {
        double r = range();
        found = null;
        double best = Double.MAX_VALUE;
        // This stub searches on every call; Minecraft's goal searches only on randomly chosen
        // ticks and also applies visibility and targeting conditions.
        for (T candidate : mob.m_9236_().m_45976_(targetType, mob.m_20191_().m_82400_(r))) {
            double d = mob.m_20270_(candidate);
            if (candidate != mob && candidate.m_6084_() && d <= r && d < best) {
                best = d;
                found = candidate;
            }
        }
        return found != null;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_() && t.m_9236_() == mob.m_9236_() && mob.m_20270_(t) <= range();
    }

    @Override public void start() { mob.m_6710_(found); }
    @Override public void stop() { mob.m_6710_(null); }
}
