// Stand-in for Forge (not the real code): a registry entry that exists once registration has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;
    RegistryObject(ResourceLocation id) { this.id = id; }

    @Override
    public T get() {
        T v = value;
        if (v == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return v;
    }

    public boolean isPresent() { return value != null; }
    public ResourceLocation getId() { return id; }
    void fill(T v) { value = v; }
}
