// Stand-in for Minecraft 1.20.1 (not the real code): an item with its data tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = Objects.requireNonNull(item, "item");
    }

    public Item m_41720_() {
        return item;
    }

    // Creates the tag the first time it is asked for.
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    // The copy gets its own tag, so changing one stack never changes the other.
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item);
        if (tag != null) {
            copy.tag = tag.copy();
        }
        return copy;
    }

    @Override
    public String toString() {
        return item + (tag == null ? "" : tag.toString());
    }
}
