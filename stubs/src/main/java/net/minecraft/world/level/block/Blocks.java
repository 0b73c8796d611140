// Stand-in for Minecraft 1.20.1 (not the real code): the vanilla blocks the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block f_50016_ = new Block("air", SoundType.f_56742_);
    public static final Block f_50078_ = new Block("bookshelf", SoundType.f_56736_);
    public static final Block f_50139_ = new Block("light", SoundType.f_56742_);
    public static final Block f_50735_ = new Block("exit_floor", SoundType.f_56742_);
    public static final Block f_50745_ = new Block("floor", SoundType.f_56742_);

    // The only block here with a block entity; it faces a side, north unless set.
    public static final Block f_244299_ = new Block("chiseled_bookshelf", SoundType.f_56736_) {
        {
            registerDefaultState(m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new ChiseledBookShelfBlockEntity(pos, state);
        }
    };

    private Blocks() {
    }
}
