// Stand-in for Minecraft 1.20.1 (not the real code): a named sound.
package net.minecraft.sounds;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /**
     * Keeps just the location; Minecraft's also sets a variable range.
     */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(Objects.requireNonNull(location, "location"));
    }

    public ResourceLocation m_11660_() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
