// Stand-in for Minecraft 1.20.1 (not the real code): what a particle effect is described by.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
