/*
 * Sends a name and a tick count to the client. There, handle queues ClientEvents.showFakeCrash
 * with both values on the main thread, on the client dist only. Encode writes the name string and
 * then the int.
 */
package com.evdatra.network;

import com.evdatra.client.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Shows a fake crash screen on the client for the given number of ticks. */
public class FakeCrashPacket {
    private final String name;
    private final int ticks;

    public FakeCrashPacket(String name, int ticks) {
        this.name = name;
        this.ticks = ticks;
    }

    public static void encode(FakeCrashPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.name);
        buf.writeInt(msg.ticks);
    }

    public static FakeCrashPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the string is read before the int, which
        // matches the order encode wrote them in.
        return new FakeCrashPacket(buf.m_130277_(), buf.readInt());
    }

    public static void handle(FakeCrashPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientEvents.showFakeCrash(msg.name, msg.ticks)));
        ctx.get().setPacketHandled(true);
    }
}
