// Stand-in for Minecraft 1.20.1 (not the real code): the client's player, mirroring the local server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.name(), source.m_20148_());
        this.source = source;
        syncFromServer(level);
    }

    public ServerPlayer source() { return source; }

    // Copies what the client would have been told.
    public void syncFromServer(ClientLevel level) {
        setLevel(level);
        m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        m_146922_(source.m_146908_());
        setXRot(source.m_146909_());
        f_19797_ = source.f_19797_;
        setOnGround(source.m_20096_());
        setSprinting(source.m_20142_());
        m_21153_(source.getHealth());
    }

    @Override public boolean m_213877_() { return super.m_213877_() || source.m_213877_(); }
}
