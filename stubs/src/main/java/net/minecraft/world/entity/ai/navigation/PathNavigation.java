// Stand-in for Minecraft 1.20.1 (not the real code): moves a mob toward an entity in a straight line (no path finding, no collision).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speedModifier;
    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speedModifier) {
        this.target = entity;
        this.speedModifier = speedModifier;
        return entity != null;
    }

    public void stop() { target = null; }
    public boolean isDone() { return target == null; }

    // Each tick the mob covers speed modifier x movement speed blocks and stops 1 block short.
    public void tick() {
        if (target == null) {
            return;
        }
        if (target.m_213877_() || target.m_9236_() != mob.m_9236_()) {
            target = null;
            return;
        }
        double dist = mob.m_20270_(target);
        double step = Math.min(speedModifier * mob.getAttributeValue(Attributes.f_22279_), dist - 1.0);
        if (step <= 0) {
            target = null;
            return;
        }
        double f = step / dist;
        mob.m_6034_(mob.m_20185_() + (target.m_20185_() - mob.m_20185_()) * f,
                mob.m_20186_() + (target.m_20186_() - mob.m_20186_()) * f,
                mob.m_20189_() + (target.m_20189_() - mob.m_20189_()) * f);
        mob.lookAtPoint(target.m_20185_(), target.m_146892_().f_82480_, target.m_20189_());
    }
}
