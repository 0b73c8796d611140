// Stand-in for Minecraft 1.20.1 (not the real code): a packet showing a title on a client's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

// The client listener type is not part of the stand-in, hence Object.
public class ClientboundSetTitleTextPacket implements Packet<Object> {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }

    public Component m_178797_() {
        return text;
    }
}
