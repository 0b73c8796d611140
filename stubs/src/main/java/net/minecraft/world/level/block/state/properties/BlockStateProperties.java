// Stand-in for Minecraft 1.20.1 (not the real code): shared block state properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing");

    private BlockStateProperties() {
    }
}
