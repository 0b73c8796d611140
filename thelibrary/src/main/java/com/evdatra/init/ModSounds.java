/*
 * Declares the mod's sound events in a Forge deferred register under the thelibrary namespace,
 * with each RegistryObject field acting as a handle to one event. The entries are created only
 * once SOUNDS is registered to a mod event bus, which must happen before any handle's get() is
 * called.
 */
package com.evdatra.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    /**
     * The namespace here must match the one in each ResourceLocation below, or an event's registry
     * name would differ from its own location.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "thelibrary");

    /**
     * Each register name is reused as the path of its location, and the supplier runs later during
     * registration rather than at class load.
     */
    public static final RegistryObject<SoundEvent> WHISPER = SOUNDS.register("whisper",
            () -> SoundEvent.m_262824_(new ResourceLocation("thelibrary", "whisper")));

    public static final RegistryObject<SoundEvent> PAGE_TURN = SOUNDS.register("page_turn",
            () -> SoundEvent.m_262824_(new ResourceLocation("thelibrary", "page_turn")));

    public static final RegistryObject<SoundEvent> ARCHIVE_AMBIENT = SOUNDS.register("archive_ambient",
            () -> SoundEvent.m_262824_(new ResourceLocation("thelibrary", "archive_ambient")));

    public static final RegistryObject<SoundEvent> ARCHIVIST_APPROACH = SOUNDS.register("archivist_approach",
            () -> SoundEvent.m_262824_(new ResourceLocation("thelibrary", "archivist_approach")));

    public static final RegistryObject<SoundEvent> LIBRARY_THEME = SOUNDS.register("library_theme",
            () -> SoundEvent.m_262824_(new ResourceLocation("thelibrary", "library_theme")));

    public static final RegistryObject<SoundEvent> LIBRARY_STINGER = SOUNDS.register("library_stinger",
            () -> SoundEvent.m_262824_(new ResourceLocation("thelibrary", "library_stinger")));
}
