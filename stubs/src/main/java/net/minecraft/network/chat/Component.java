// Stand-in for Minecraft 1.20.1 (not the real code): a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style m_7383_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
