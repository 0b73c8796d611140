// Stand-in for Minecraft 1.20.1 (not the real code): the client's view of the level its player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import standin.PlainSoundInstance;

public class ClientLevel extends Level {
    private final ServerLevel source;

    // Shows the server level's blocks and entities as they are (one process, no sync delay).
    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true, source.getMinBuildHeight(), source.m_151558_() - source.getMinBuildHeight(), source);
        this.source = source;
    }

    public ServerLevel source() { return source; }

    // A sound only this client hears.
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource category, float volume,
            float pitch, boolean distanceDelay) {
        Minecraft.m_91087_().m_91106_().m_120367_(new PlainSoundInstance(sound, category, volume, pitch, x, y, z));
    }
}
