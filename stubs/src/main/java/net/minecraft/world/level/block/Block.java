// Stand-in for Minecraft 1.20.1 (not the real code): a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final SoundType soundType;
    private BlockState defaultState;

    public Block(String name, SoundType soundType) {
        this.name = name;
        this.soundType = soundType;
        this.defaultState = new BlockState(this);
    }

    // For blocks whose default state carries property values.
    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public String name() {
        return name;
    }

    public SoundType soundType() {
        return soundType;
    }

    // Most blocks hold no block entity.
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        return "Block{" + name + "}";
    }
}
