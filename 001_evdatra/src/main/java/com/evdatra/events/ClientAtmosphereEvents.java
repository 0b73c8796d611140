package com.evdatra.events;

import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.init.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-only ambience: mutes other music in the_library dimension, detunes music elsewhere,
 * queues echo footsteps and keeps the looping theme alive while the player stays in the dimension.
 */
@OnlyIn(Dist.CLIENT)
public class ClientAtmosphereEvents {

    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Touched only from onClientTick; steps are queued and drained there within the same tick.
     */
    private static final List<QueuedStep> QUEUED_STEPS = new ArrayList<>();

    /**
     * Only tested for > 0, so one counted music sound is enough to unlock the ambient cue.
     */
    private static long musicCounter = 0L;
    private static LibraryThemeLoop currentTheme;

    @SubscribeEvent
    public void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        boolean inLibrary = player != null
            && "thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString());

        SoundSource source;
        // Any failure reading the sound leaves it untouched rather than breaking playback.
        try { source = sound.m_8070_(); } catch (Throwable ignored) { return; }
        if (source != SoundSource.MUSIC) return;

        String location;
        try { location = String.valueOf(sound.m_7904_()); } catch (Throwable ignored) { return; }

        // Inside the library every music sound except the theme is cancelled.
        if (inLibrary && !"thelibrary:music/library_theme".equals(location)) {
            event.setSound(null);
            return;
        }

        // The theme passes through unchanged but still counts.
        if ("thelibrary:music/library_theme".equals(location)) {
            musicCounter++;
            return;
        }

        final float basePitch;
        final float baseVolume;
        try {
            basePitch = sound.m_7783_();
            baseVolume = sound.m_7769_();
        } catch (Throwable ignored) {
            return;
        }

        // Wobble lies in [-0.025, 0.025), so the pitch factor is 0.96 to 1.01; base 1.0 gives
        // 0.96..1.01, base 1.2 gives 1.152..1.212 and clamps to 1.08.
        float wobble = (RANDOM.m_188501_() - 0.5f) * 0.05f;
        float pitch = clamp(basePitch * (0.985f + wobble), 0.85f, 1.08f);
        // Volume 1.0 becomes 0.93.
        float volume = clamp(baseVolume * 0.93f, 0f, 1f);

        event.setSound(new DistortedSoundInstance(sound, pitch, volume));
        musicCounter++;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // End phase only, so this body runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        LocalPlayer player = mc.f_91074_;
        boolean inLibrary = "thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString());

        if (inLibrary) {
            // Repeated every 20 player ticks while in the library.
            if (player.f_19797_ % 20 == 0) {
                mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
            }
            // A fresh loop is built whenever none is held or m_120403_ reports false, so a dropped
            // loop restarts on the next tick.
            if (currentTheme == null || !mc.m_91106_().m_120403_(currentTheme)) {
                currentTheme = new LibraryThemeLoop(player);
                mc.m_91106_().m_120367_(currentTheme);
            }
        } else if (currentTheme != null) {
            // Dropping the reference makes re-entry start a new loop.
            currentTheme.requestStop();
            currentTheme = null;
        }

        if (player.m_20096_() && player.m_20142_() && player.f_19797_ % 7 == 0) {
            if (RANDOM.m_188501_() < 0.16f) {
                // Checked every 7th tick at 16%; delay is 4..11, and because the loop below also
                // runs this tick, a step plays 3..10 ticks after it is queued.
                QUEUED_STEPS.add(new QueuedStep(player.m_20183_(), 4 + RANDOM.m_188503_(8)));
            }
        }

        Iterator<QueuedStep> it = QUEUED_STEPS.iterator();
        while (it.hasNext()) {
            QueuedStep step = it.next();
            step.delayTicks--;
            if (step.delayTicks > 0) continue;

            // Uses the position captured when queued, not where the player is now.
            BlockPos pos = step.pos;
            BlockState state = mc.f_91073_.m_8055_(pos.m_7495_());
            SoundEvent stepSound = state.m_60827_().m_56776_();
            // Offsets spread the sound up to 0.9 block either way on X and Z.
            double offsetX = (RANDOM.m_188500_() - 0.5) * 1.8;
            double offsetZ = (RANDOM.m_188500_() - 0.5) * 1.8;

            mc.f_91073_.m_7785_(
                pos.m_123341_() + 0.5 + offsetX,
                pos.m_123342_(),
                pos.m_123343_() + 0.5 + offsetZ,
                stepSound,
                SoundSource.PLAYERS,
                0.18f,
                0.82f + RANDOM.m_188501_() * 0.12f,
                false
            );
            // Removing through the iterator avoids a ConcurrentModificationException.
            it.remove();
        }

        // Every 240 ticks at 20%, placed up to 3 blocks from the player at volume 0.08 and pitch
        // 0.5..0.65.
        if (musicCounter > 0L && player.f_19797_ % 240 == 0 && RANDOM.m_188501_() < 0.2f) {
            mc.f_91073_.m_7785_(
                player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 6.0,
                player.m_20186_(),
                player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 6.0,
                SoundEvents.f_144243_,
                SoundSource.AMBIENT,
                0.08f,
                0.5f + RANDOM.m_188501_() * 0.15f,
                false
            );
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static class QueuedStep {
        private final BlockPos pos;
        private int delayTicks;

        private QueuedStep(BlockPos pos, int delayTicks) {
            this.pos = pos.m_7949_();
            this.delayTicks = delayTicks;
        }
    }

    /**
     * Forwards everything to the wrapped sound except volume and pitch, which are fixed at
     * construction.
     */
    private static class DistortedSoundInstance implements SoundInstance {
        private final SoundInstance delegate;
        private final float pitch;
        private final float volume;

        private DistortedSoundInstance(SoundInstance delegate, float pitch, float volume) {
            this.delegate = delegate;
            this.pitch = pitch;
            this.volume = volume;
        }

        @Override public ResourceLocation m_7904_() { return delegate.m_7904_(); }
        @Override public WeighedSoundEvents m_6775_(SoundManager m) { return delegate.m_6775_(m); }
        @Override public Sound m_5891_() { return delegate.m_5891_(); }
        @Override public SoundSource m_8070_() { return delegate.m_8070_(); }
        @Override public boolean m_7775_() { return delegate.m_7775_(); }
        @Override public boolean m_7796_() { return delegate.m_7796_(); }
        @Override public int m_7766_() { return delegate.m_7766_(); }
        @Override public float m_7769_() { return volume; }
        @Override public float m_7783_() { return pitch; }
        @Override public double m_7772_() { return delegate.m_7772_(); }
        @Override public double m_7780_() { return delegate.m_7780_(); }
        @Override public double m_7778_() { return delegate.m_7778_(); }
        @Override public SoundInstance.Attenuation m_7438_() { return delegate.m_7438_(); }
    }

    private static class LibraryThemeLoop extends AbstractTickableSoundInstance {
        private final LocalPlayer player;
        private int distortionTicks = 0;

        private LibraryThemeLoop(LocalPlayer player) {
            // Its own random source; the loop's source is AMBIENT.
            super(ModSounds.LIBRARY_THEME.get(), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.player = player;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 1.24f;
            this.f_119574_ = 0.98f;
            this.f_119582_ = false;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        void requestStop() {
            this.m_119609_();
        }

        @Override
        public void m_7788_() {
            if (player == null || player.m_213877_()) {
                this.m_119609_();
                return;
            }

            String dimension = player.m_9236_().m_46472_().m_135782_().toString();
            if (!"thelibrary:the_library".equals(dimension)) {
                this.m_119609_();
                return;
            }

            this.f_119575_ = player.m_20185_();
            this.f_119576_ = player.m_20186_();
            this.f_119577_ = player.m_20189_();

            boolean dangerNear = !player.m_9236_().m_45976_(
                ShadowStalkerEntity.class,
                player.m_20191_().m_82400_(14.0)
            ).isEmpty() || !player.m_9236_().m_45976_(
                LibrarianEntity.class,
                player.m_20191_().m_82400_(12.0)
            ).isEmpty();

            // Math.max keeps a new roll from shortening a running burst; danger nearby re-rolls
            // every tick, so the burst lasts as long as the danger plus 28..49 ticks.
            if (dangerNear || (player.f_19797_ % 140 == 0 && RANDOM.m_188501_() < 0.28f)) {
                distortionTicks = Math.max(distortionTicks, 28 + RANDOM.m_188503_(22));
            }

            if (distortionTicks > 0) {
                distortionTicks--;
                float wobble = (RANDOM.m_188501_() - 0.5f) * 0.08f;
                // 0.94 plus a wobble in [-0.04, 0.04) gives 0.90..0.98.
                this.f_119574_ = clamp(0.94f + wobble, 0.88f, 1.02f);
                // Ranges 1.12..1.28; both values return to 1.0 and 1.24 once the burst ends.
                this.f_119573_ = 1.12f + RANDOM.m_188501_() * 0.16f;
            } else {
                this.f_119574_ = 1.0f;
                this.f_119573_ = 1.24f;
            }
        }
    }
}
