// Stand-in for Minecraft 1.20.1 (not the real code): a sound the manager ticks until it stops itself.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void m_7788_();
}
