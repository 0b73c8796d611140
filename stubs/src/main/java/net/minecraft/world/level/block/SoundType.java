// Stand-in for Minecraft 1.20.1 (not the real code): the sounds a block makes.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Only a step sound, unlike the game's, with volume, pitch and others.
 */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType(step("wood_step"));
    public static final SoundType f_56742_ = new SoundType(step("stone_step"));

    private final SoundEvent stepSound;

    public SoundType(SoundEvent stepSound) {
        this.stepSound = stepSound;
    }

    public SoundEvent m_56776_() {
        return stepSound;
    }

    private static SoundEvent step(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
