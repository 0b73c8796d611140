// Stand-in for Minecraft 1.20.1 (not the real code): the vanilla items the mod uses.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item("air");
    public static final Item f_42615_ = new Item("written_book");

    private Items() {
    }
}
