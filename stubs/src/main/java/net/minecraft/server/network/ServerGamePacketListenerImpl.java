// Stand-in for Minecraft 1.20.1 (not the real code): a player's connection: packets out, disconnect.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
    public ServerPlayer player() { return player; }

    // Kicks the player: they leave the server.
    public void m_9942_(Component reason) {
        player.report("kick: " + reason.getString());
        player.m_20194_().m_6846_().remove(player);
    }

    public void m_9829_(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            player.report("title: " + title.m_178797_().getString());
        } else {
            player.report("packet: " + packet.getClass().getSimpleName());
        }
    }
}
