// Stand-in for Minecraft 1.20.1 (not the real code): turns a mob toward what it should look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    public LookControl(Mob mob) { this.mob = mob; }

    // Turns at once; turn speeds are not modelled.
    public void m_24960_(Entity entity, float maxYRotSpeed, float maxXRotSpeed) {
        mob.m_21391_(entity, maxYRotSpeed, maxXRotSpeed);
    }
}
