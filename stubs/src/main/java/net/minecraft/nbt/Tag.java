// Stand-in for Minecraft 1.20.1 (not the real code): a value in a data tree.
package net.minecraft.nbt;

public interface Tag {
    // A copy that shares no mutable parts with this tag.
    Tag copy();
}
