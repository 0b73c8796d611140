// Stand-in for Forge (not the real code): chooses which players a message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()));

    private final Function<Supplier<T>, List<ServerPlayer>> resolver;
    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> resolver) { this.resolver = resolver; }
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> resolver.apply(input)); }

    // The players are resolved when the message is sent, as in Forge.
    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }
}
