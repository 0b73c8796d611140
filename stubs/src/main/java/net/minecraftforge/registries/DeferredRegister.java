// Stand-in for Forge (not the real code): entries registered later, when the host fires RegisterEvent.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    /**
     * Registering after RegisterEvent is not rejected here, unlike Forge, which throws
     * IllegalStateException.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modId, name);
        for (RegistryObject<? extends T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        RegistryObject<I> obj = new RegistryObject<>(id);
        entries.put(obj, supplier);
        return obj;
    }

    /**
     * Fills on every RegisterEvent, whereas Forge fires one event per registry and each register
     * acts only on its own.
     */
    public void register(IEventBus bus) { bus.addListener((RegisterEvent event) -> fill()); }

    @SuppressWarnings("unchecked")
    private void fill() {
        Registry<T> target = registry.vanillaRegistry();
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            ResourceLocation id = e.getKey().getId();
            // A second host in the same JVM reuses what the first one registered.
            T value = target.m_7745_(id);
            if (value == null) {
                value = target.registerValue(id, e.getValue().get());
            }
            ((RegistryObject<T>) e.getKey()).fill(value);
        }
    }

    public String getNamespace() { return modId; }
}
