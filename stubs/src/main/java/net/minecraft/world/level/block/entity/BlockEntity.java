// Stand-in for Minecraft 1.20.1 (not the real code): extra data kept for a block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private int changeCount;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public BlockPos m_58899_() {
        return pos;
    }

    public BlockState blockState() {
        return state;
    }

    // Counted, since there is no saving to trigger.
    public void m_6596_() {
        changeCount++;
    }

    public int changeCount() {
        return changeCount;
    }
}
