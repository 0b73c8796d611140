// Stand-in for Minecraft 1.20.1 (not the real code): the client's playing sounds; nothing is heard, all is printed.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    // A sound that does not tick has no length of its own here: music lasts this long, others ONE_SHOT_TICKS.
    public static final int MUSIC_TICKS = 2400;
    public static final int ONE_SHOT_TICKS = 40;

    private static final class Playing {
        final SoundInstance sound;
        int age;

        Playing(SoundInstance sound) { this.sound = sound; }
    }

    private final Consumer<String> report;
    private final List<Playing> playing = new ArrayList<>();

    public SoundManager(Consumer<String> report) { this.report = report; }

    // PlaySoundEvent first; what the handlers leave is played.
    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance result = event.getSound();
        if (result == null) {
            report.accept("sound cancelled: " + sound.m_7904_());
            return;
        }
        if (m_120403_(result) || result instanceof TickableSoundInstance t && t.isStopped()) {
            return;
        }
        playing.add(new Playing(result));
        report.accept("sound start: " + describe(result));
    }

    // Stops sounds matching the location (any when null) and source (any when null).
    public void m_120386_(ResourceLocation location, SoundSource source) {
        for (Playing p : new ArrayList<>(playing)) {
            if ((location == null || location.equals(p.sound.m_7904_()))
                    && (source == null || source == p.sound.m_8070_())) {
                stop(p, "sound stop: ");
            }
        }
    }

    public void stop(SoundInstance sound) {
        for (Playing p : new ArrayList<>(playing)) {
            if (p.sound == sound) {
                stop(p, "sound stop: ");
            }
        }
    }

    public boolean m_120403_(SoundInstance sound) {
        for (Playing p : playing) {
            if (p.sound == sound) {
                return true;
            }
        }
        return false;
    }

    // Once per client tick: tickable sounds tick, stopped and finished ones are dropped.
    public void tick() {
        for (Playing p : new ArrayList<>(playing)) {
            p.age++;
            if (p.sound instanceof TickableSoundInstance t) {
                if (!t.isStopped()) {
                    t.m_7788_();
                }
                if (t.isStopped()) {
                    stop(p, "sound stop: ");
                }
            } else if (!p.sound.m_7775_()
                    && p.age >= (p.sound.m_8070_() == SoundSource.MUSIC ? MUSIC_TICKS : ONE_SHOT_TICKS)) {
                stop(p, "sound end: ");
            }
        }
    }

    public List<SoundInstance> playing() {
        List<SoundInstance> out = new ArrayList<>();
        for (Playing p : playing) {
            out.add(p.sound);
        }
        return out;
    }

    public static String describe(SoundInstance s) {
        return String.format(Locale.ROOT, "%s %s volume %.2f pitch %.2f", s.m_7904_(), s.m_8070_(), s.m_7769_(),
                s.m_7783_());
    }

    private void stop(Playing p, String what) {
        if (playing.remove(p)) {
            report.accept(what + p.sound.m_7904_());
        }
    }
}
