// Stand-in for Minecraft 1.20.1 (not the real code): a network message for listener type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
