/*
 * Carries one int tick count from server to client. Encode writes it as an int, decode reads it
 * back, and handle queues the client's death-music dip on the main thread so it runs only on the
 * client dist.
 */
package com.evdatra.network;

import com.evdatra.events.ClientAtmosphereEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Sent on a refused death in the library: the client's theme dips for the given ticks. */
public class DeathMusicDipPacket {
    private final int ticks;

    public DeathMusicDipPacket(int ticks) {
        this.ticks = ticks;
    }

    public static void encode(DeathMusicDipPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ticks);
    }

    public static DeathMusicDipPacket decode(FriendlyByteBuf buf) {
        return new DeathMusicDipPacket(buf.readInt());
    }

    public static void handle(DeathMusicDipPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientAtmosphereEvents.triggerDeathMusicDip(msg.ticks)));
        // Marked handled at once, while the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
