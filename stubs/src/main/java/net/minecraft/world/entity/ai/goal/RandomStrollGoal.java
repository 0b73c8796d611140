// Stand-in for Minecraft 1.20.1 (not the real code): random wandering; not modelled, so never used.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomStrollGoal extends Goal {
    public RandomStrollGoal(Mob mob, double speedModifier) { m_7021_(EnumSet.of(Flag.MOVE)); }
    @Override public boolean m_8036_() { return false; }
}
