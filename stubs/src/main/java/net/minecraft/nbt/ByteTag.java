// Stand-in for Minecraft 1.20.1 (not the real code): a byte value in a data tree (booleans use it).
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag b && b.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
