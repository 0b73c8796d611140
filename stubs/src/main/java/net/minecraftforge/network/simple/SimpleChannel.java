// Stand-in for Forge (not the real code): a channel of indexed messages, each with encoder, decoder and handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }
    public ResourceLocation name() { return name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        // The same index and type again replaces the codec: a mod constructed anew in the same JVM
        // registers its static channel again.
        codecs.forEach((t, c) -> {
            if (c.index() == index && t != type) {
                throw new IllegalArgumentException("Message index " + index + " already used on " + name);
            }
        });
        codecs.put(type, new Codec<>(index, encoder, decoder, handler));
    }

    // Each target player is told; only the host's local player has a client to run the handler on.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        @SuppressWarnings("unchecked")
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        }
        for (ServerPlayer player : target.players().get()) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            codec.encoder().accept(message, buf);
            Minecraft mc = Minecraft.m_91087_();
            boolean local = mc != null && mc.isLocalPlayer(player);
            player.report("packet: " + message.getClass().getSimpleName() + (local ? "" : " (no client, dropped)"));
            if (local) {
                M decoded = codec.decoder().apply(buf);
                NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
                // The handler is queued on the client's main thread, whereas Forge calls it on the
                // network thread, where the handler itself must hand work to enqueueWork.
                mc.execute(() -> codec.handler().accept(decoded, () -> ctx));
            }
        }
    }
}
