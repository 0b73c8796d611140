/*
 * Has the same int-only wire shape as the death-music packet. Encode writes ticks, decode reads
 * them back, and handle defers ClientEvents.applyDistortion to the main thread so it runs only on
 * the client dist.
 */
package com.evdatra.network;

import com.evdatra.client.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Puts a distortion post effect on the client for the given number of ticks. */
public class DistortionShaderPacket {
    private final int ticks;

    /**
     * The tick count is stored unchecked, so zero or negative values pass through to
     * applyDistortion as given.
     */
    public DistortionShaderPacket(int ticks) {
        this.ticks = ticks;
    }

    public static void encode(DistortionShaderPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ticks);
    }

    public static DistortionShaderPacket decode(FriendlyByteBuf buf) {
        return new DistortionShaderPacket(buf.readInt());
    }

    public static void handle(DistortionShaderPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientEvents.applyDistortion(msg.ticks)));
        ctx.get().setPacketHandled(true);
    }
}
