// Stand-in for Minecraft 1.20.1 (not the real code): swim upward in water; there is no water here, so never used.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) { m_7021_(EnumSet.of(Flag.JUMP)); }
    @Override public boolean m_8036_() { return false; }
}
