// Stand-in for Minecraft 1.20.1 (not the real code): a sound played once at a place, as the host's client plays them.
package standin;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class PlainSoundInstance extends AbstractSoundInstance {
    public PlainSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y,
            double z) {
        super(sound, source, RandomSource.m_216327_());
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    // Music plays everywhere, not at a place.
    public static PlainSoundInstance music(SoundEvent sound) {
        PlainSoundInstance s = new PlainSoundInstance(sound, SoundSource.MUSIC, 1.0F, 1.0F, 0, 0, 0);
        s.f_119580_ = Attenuation.NONE;
        s.f_119582_ = true;
        return s;
    }
}
