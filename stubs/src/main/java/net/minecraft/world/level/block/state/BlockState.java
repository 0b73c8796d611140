// Stand-in for Minecraft 1.20.1 (not the real code): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    // Never changed after construction: a state is a value.
    private final Map<Property<?>, Object> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    private BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = Objects.requireNonNull(block, "block");
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /**
     * Builds a new state and takes any property, whereas the game throws for a property the block
     * lacks and returns a shared, cached state.
     */
    public <T, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(Objects.requireNonNull(property, "property"), Objects.requireNonNull(value, "value"));
        return new BlockState(block, Collections.unmodifiableMap(copy));
    }

    // Asking for a property the state does not have is a caller bug, as in the game.
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) {
        Object value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return (T) value;
    }

    public SoundType m_60827_() {
        return block.soundType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return 31 * block.hashCode() + values.hashCode();
    }

    @Override
    public String toString() {
        return block.name() + (values.isEmpty() ? "" : values.toString());
    }
}
