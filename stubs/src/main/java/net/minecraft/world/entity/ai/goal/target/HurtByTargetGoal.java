// Stand-in for Minecraft 1.20.1 (not the real code): target whoever hurt the mob; damage sources carry no attacker here, so never used.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    public HurtByTargetGoal(Mob mob) { m_7021_(EnumSet.of(Flag.TARGET)); }
    @Override public boolean m_8036_() { return false; }
}
