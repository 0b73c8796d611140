// Stand-in for Minecraft 1.20.1 (not the real code): a living entity run by goals, with a target.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    // Subclasses add their goals here.
    protected void m_8099_() {
    }

    // Server side only: target goals, then goals, then the straight-line move.
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        f_21346_.tick();
        f_21345_.tick();
        if (!m_213877_()) {
            navigation.tick();
        }
    }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public LookControl m_21563_() { return lookControl; }
    public PathNavigation m_21573_() { return navigation; }

    // Turns at once; the turn limits are not modelled.
    public void m_21391_(Entity entity, float maxYRot, float maxXRot) {
        lookAtPoint(entity.m_20185_(), entity.m_146892_().f_82480_, entity.m_20189_());
    }

    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
}
