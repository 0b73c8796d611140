// Stand-in for Minecraft 1.20.1 (not the real code): the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = new Registry<>();
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();

    static {
        // SoundEvents registers its constants here; load it so a look-up finds them
        // even when nothing has touched SoundEvents yet.
        try {
            Class.forName("net.minecraft.sounds.SoundEvents", true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private BuiltInRegistries() {
    }
}
