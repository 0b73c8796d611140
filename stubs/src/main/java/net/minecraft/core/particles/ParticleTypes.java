// Stand-in for Minecraft 1.20.1 (not the real code): the particle kinds the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    // Their identities do not matter; each is named after its field.
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("f_123745_");
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("f_123746_");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("f_123762_");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("f_123783_");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");

    private ParticleTypes() {
    }
}
