// Stand-in for Minecraft 1.20.1 (not the real code): a maker of common damage sources.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic");

    public DamageSource m_269425_() {
        return generic;
    }
}
