// Stand-in for Minecraft 1.20.1 (not the real code): a name-to-value registry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    // Synchronized because mod registration and client look-ups can run on different threads.
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    // Registering the same value again is harmless; a different value under a taken name is a bug.
    public synchronized T registerValue(ResourceLocation location, T value) {
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(value, "value");
        T old = values.get(location);
        if (old != null && old != value) {
            throw new IllegalStateException("Duplicate registration of " + location);
        }
        values.put(location, value);
        return value;
    }

    public synchronized T m_7745_(ResourceLocation location) {
        return location == null ? null : values.get(location);
    }

    // A snapshot, so callers can iterate while others register.
    public synchronized Iterable<ResourceLocation> keys() {
        return new ArrayList<>(values.keySet());
    }
}
