// Stand-in for Forge (not the real code): a Forge view of a vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public interface IForgeRegistry<V> {
    Registry<V> vanillaRegistry();
}
