// Stand-in for Minecraft 1.20.1 (not the real code): the six book slots of a chiseled bookshelf.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChiseledBookShelfBlockEntity extends BlockEntity {
    private final ItemStack[] slots = new ItemStack[6];

    public ChiseledBookShelfBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    // Slots outside 0..5 throw; the caller marks the change itself.
    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = Objects.requireNonNull(stack, "stack");
    }

    public ItemStack m_8020_(int slot) {
        return slots[slot];
    }
}
