// Stand-in for Minecraft 1.20.1 (not the real code): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    // Their identities do not matter; each is named "minecraft:<field name>".
    public static final SoundEvent f_11713_ = register("f_11713_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_12090_ = register("f_12090_");
    public static final SoundEvent f_144087_ = register("f_144087_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_215766_ = register("f_215766_");
    public static final SoundEvent f_271165_ = register("f_271165_");
    public static final SoundEvent f_276532_ = register("f_276532_");

    private static final SoundEvent HOLDER_VALUE = register("f_11689_");
    public static final Holder<SoundEvent> f_11689_ = () -> HOLDER_VALUE;

    private SoundEvents() {
    }

    // Registered so a look-up by location finds the same object.
    private static SoundEvent register(String name) {
        SoundEvent event = SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
        return BuiltInRegistries.f_256894_.registerValue(event.m_11660_(), event);
    }
}
