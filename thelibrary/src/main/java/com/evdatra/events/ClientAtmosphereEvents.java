/*
 * Client handlers that reshape music and add faint ambient sounds. onPlaySound cancels every
 * MUSIC-source sound except the library theme while the player is inside the_library. Elsewhere it
 * replays registered tracks as a DistortedMusicInstance whose volume and pitch warble each tick.
 * onClientTick counts down the death dip, keeps one LibraryThemeLoop playing while the player is
 * in the dimension and asks it to fade when they leave, then drains the echo-step queue. The loop
 * reads deathMusicDipTicks on every tick, so triggerDeathMusicDip bends its pitch and volume
 * without calling into it.
 */
package com.evdatra.events;

import com.evdatra.TheLibraryConfig;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.init.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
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
 * All state is static, so every registered instance shares the same queue, counter and theme loop.
 */
@OnlyIn(Dist.CLIENT)
public class ClientAtmosphereEvents {

    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static final List<QueuedStep> QUEUED_STEPS = new ArrayList<>();

    /**
     * Counts music that onPlaySound lets through or replaces. It is only read as a
     * greater-than-zero gate for the sparse ambient sound.
     */
    private static long musicCounter = 0;
    /**
     * Set to null right after requestStop, so re-entering the dimension builds a fresh loop
     * instead of reviving the fading one.
     */
    private static LibraryThemeLoop currentTheme;
    private static DistortedMusicInstance currentDistorted;
    /**
     * Counted down once per client tick. The theme's dip strength is ticks/80, so it stays full
     * until 80 ticks remain and then eases linearly to nothing.
     */
    private static int deathMusicDipTicks = 0;
    /**
     * True only while our own play call runs, so a nested PlaySoundEvent raised by it is not
     * replaced again.
     */
    private static boolean replacingMusic = false;

    /**
     * Extends a running dip but never shortens it, with a 20-tick floor. With 30 ticks left, a
     * call of 10 keeps 30 and a call of 100 sets 100.
     */
    public static void triggerDeathMusicDip(int durationTicks) {
        deathMusicDipTicks = Math.max(deathMusicDipTicks, Math.max(20, durationTicks));
    }

    /**
     * Sounds whose source or location cannot be read are left untouched. Music cancelled inside
     * the dimension, or dropped while a distorted copy still plays, is not counted; any other
     * music that reaches the end is counted.
     */
    @SubscribeEvent
    public void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) return;

        // Avoid recursively re-triggering replacements for our own distorted instance.
        if (sound instanceof DistortedMusicInstance) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        boolean inLibrary = player != null
                && "thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString());

        SoundSource source;
        try {
            source = sound.m_8070_();
        } catch (Throwable ignored) {
            return;
        }
        if (source != SoundSource.MUSIC) return;

        String location;
        try {
            location = String.valueOf(sound.m_7904_());
        } catch (Throwable ignored) {
            return;
        }
        if (inLibrary && !"thelibrary:library_theme".equals(location)) {
            // Inside The Library only the library theme may play as music.
            event.setSound(null);
            return;
        }

        // Keep vanilla/modded music alive, but pass it through an unstable/distorted treatment.
        if (!"thelibrary:library_theme".equals(location) && !replacingMusic) {
            // An unparsable name or an unregistered event skips replacement, so the track plays
            // normally and is counted below.
            ResourceLocation rl = ResourceLocation.m_135820_(location);
            SoundEvent evt = rl == null ? null : BuiltInRegistries.f_256894_.m_7745_(rl);
            if (evt != null && evt != SoundEvents.f_271165_) {
                event.setSound(null);
                // The music tracker sees its cancelled track stop and soon starts another: while
                // a copy still plays, that one is dropped so copies do not stack.
                if (currentDistorted != null && mc.m_91106_().m_120403_(currentDistorted)) return;
                replacingMusic = true;
                try {
                    currentDistorted = new DistortedMusicInstance(evt);
                    Minecraft.m_91087_().m_91106_().m_120367_(currentDistorted);
                } finally {
                    replacingMusic = false;
                }
                musicCounter++;
                return;
            }
        }

        if ("thelibrary:library_theme".equals(location)) {
            musicCounter++;
            return;
        }

        musicCounter++;
    }

    /**
     * The dip countdown runs before the player check, so it drains even with no local player. With
     * no level, the theme is stopped before the step queue is reached, because the queue needs
     * block lookups.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (deathMusicDipTicks > 0) deathMusicDipTicks--;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        LocalPlayer player = mc.f_91074_;
        if (mc.f_91073_ == null) {
            if (currentTheme != null) {
                currentTheme.requestStop();
                currentTheme = null;
            }
            return;
        }

        boolean inLibrary = "thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString());
        if (inLibrary) {
            // The theme plays on the AMBIENT source, so this call on the MUSIC source, made every
            // 20 player ticks, cannot reach it.
            if (player.f_19797_ % 20 == 0) {
                mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
            }
            if (currentTheme == null || !mc.m_91106_().m_120403_(currentTheme)) {
                currentTheme = new LibraryThemeLoop(player);
                mc.m_91106_().m_120367_(currentTheme);
            }
        } else if (currentTheme != null) {
            currentTheme.requestStop();
            currentTheme = null;
        }

        // Spawn queued footstep-like ambience with offsets and delay.
        if (player.m_20096_() && player.m_20142_() && player.f_19797_ % 7 == 0 && RANDOM.m_188501_() < 0.16f) {
            QUEUED_STEPS.add(new QueuedStep(player.m_20183_(), 4 + RANDOM.m_188503_(8)));
        }

        Iterator<QueuedStep> it = QUEUED_STEPS.iterator();
        while (it.hasNext()) {
            QueuedStep step = it.next();
            // New steps are queued earlier in the same tick and decremented at once, so a delay of
            // 4 plays three ticks after queuing (4→3, then 2, 1, 0).
            step.delayTicks--;
            if (step.delayTicks > 0) continue;

            BlockPos pos = step.pos;
            // The position was fixed when the step was queued, so the echo sounds where the player
            // was and uses the step sound of the block beneath that spot.
            BlockState state = mc.f_91073_.m_8055_(pos.m_7495_());
            SoundEvent stepSound = state.m_60827_().m_56776_();

            double offsetX = (RANDOM.m_188500_() - 0.5) * 1.8;
            double offsetZ = (RANDOM.m_188500_() - 0.5) * 1.8;
            mc.f_91073_.m_7785_(
                    pos.m_123341_() + 0.5 + offsetX,
                    pos.m_123342_(),
                    pos.m_123343_() + 0.5 + offsetZ,
                    stepSound,
                    SoundSource.PLAYERS,
                    0.18f,
                    0.82f + (RANDOM.m_188501_() * 0.12f),
                    false
            );
            it.remove();
        }

        // Extra horror flavor (very sparse) once music has played.
        if (musicCounter > 0 && player.f_19797_ % 240 == 0 && RANDOM.m_188501_() < 0.20f) {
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
     * Distorted mixed-music layer for modded/vanilla music.
     * Introduces warbled amplitude + eerie pitch modulation.
     */
    private static class DistortedMusicInstance extends AbstractTickableSoundInstance {
        private int life = 0;

        private DistortedMusicInstance(SoundEvent event) {
            super(event, SoundSource.MUSIC, RandomSource.m_216327_());
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            this.f_119580_ = Attenuation.NONE;
            this.f_119573_ = 0.62f;
            this.f_119574_ = 0.84f;
        }

        /**
         * Volume is 0.62 × drive (0.66..0.86) × a gate that alternates 0.86 and 0.64 every three
         * ticks, about 0.26 to 0.46; pitch is 0.80 × 0.94..1.00. At life 1, drive ≈ 0.76 + 0.343 ×
         * 0.10 ≈ 0.794, so volume ≈ 0.62 × 0.794 × 0.86 ≈ 0.42.
         */
        @Override
        public void m_7788_() {
            life++;
            float drive = 0.76f + (float) Math.sin(life * 0.35f) * 0.10f;
            float crushed = (life % 6 < 3) ? 0.86f : 0.64f;
            float wobble = 0.97f + (float) Math.sin(life * 0.22f) * 0.03f;
            this.f_119573_ = Math.max(0.05f, 0.62f * drive * crushed);
            this.f_119574_ = 0.80f * wobble;

            // Safety stop: ~4 minutes.
            if (life > 4800) {
                this.m_119609_();
            }
        }
    }

    /**
     * Managed looping client-side theme for The Library.
     * Keeps only one of this sound active at a time.
     */
    private static class LibraryThemeLoop extends AbstractTickableSoundInstance {
        private static final int MAZE_DURATION_TICKS = 4800; // 4 minutes deep-dive arc.
        private final LocalPlayer player;
        private final int startTick;
        private int distortionTicks = 0;
        private boolean fadingOut = false;
        /**
         * At least 20 ticks: 3 configured seconds give 60, and 0 seconds still give 20.
         */
        private int fadeTicksRemaining = Math.max(20, TheLibraryConfig.LIBRARY_THEME_FADE_SECONDS.get() * 20);

        private LibraryThemeLoop(LocalPlayer player) {
            super(ModSounds.LIBRARY_THEME.get(), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.player = player;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // Slightly louder for clearer in-library presence.
            this.f_119573_ = 1.24f;
            this.f_119574_ = 0.98f;
            this.f_119582_ = false;
            this.f_119580_ = Attenuation.NONE;
            this.startTick = player.f_19797_;
        }

        /**
         * Resets the fade to full length on every call, so a second call lengthens a fade already
         * under way.
         */
        void requestStop() {
            this.fadingOut = true;
            this.fadeTicksRemaining = Math.max(20, TheLibraryConfig.LIBRARY_THEME_FADE_SECONDS.get() * 20);
        }

        /**
         * Runs in a fixed order: stop if the player is gone, follow the player, compute the
         * descent, then multiply in distortion, the death dip and the fade. At 2400 elapsed ticks
         * progress is 0.5, giving pitch 1 − 0.13 = 0.87 and volume 1.24 − 0.09 = 1.15. From 4800
         * ticks on they hold at 0.74 and 1.06.
         */
        @Override
        public void m_7788_() {
            if (player == null || player.m_213877_()) {
                this.m_119609_();
                return;
            }

            boolean inLibrary = "thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString());
            // Leaving the dimension fades the loop even without requestStop. fadeTicksRemaining is
            // not reset here, so the fade uses the length last set.
            if (!inLibrary) {
                fadingOut = true;
            }

            this.f_119575_ = player.m_20185_();
            this.f_119576_ = player.m_20186_();
            this.f_119577_ = player.m_20189_();

            int elapsed = Math.max(0, player.f_19797_ - startTick);
            float progress = clamp(elapsed / (float) MAZE_DURATION_TICKS, 0.0f, 1.0f);
            float basePitch = 1.0f - (progress * 0.26f);
            float baseVolume = 1.24f - (progress * 0.18f);

            boolean dangerNear =
                    !player.m_9236_().m_45976_(ShadowStalkerEntity.class, player.m_20191_().m_82400_(14.0)).isEmpty()
                            || !player.m_9236_().m_45976_(LibrarianEntity.class, player.m_20191_().m_82400_(12.0)).isEmpty();

            // While danger stays near, the burst is refreshed every tick to at least 28..49 ticks;
            // otherwise it has a 28% chance every 140 ticks. Taking the max keeps a longer burst
            // intact.
            if (dangerNear || (player.f_19797_ % 140 == 0 && RANDOM.m_188501_() < 0.28f)) {
                distortionTicks = Math.max(distortionTicks, 28 + RANDOM.m_188503_(22));
            }

            // A burst wobbles the arc's values: pitch by 0.94±0.04 clamped to 0.88..1.02, volume
            // by 1.12..1.28 out of 1.24.
            if (distortionTicks > 0) {
                distortionTicks--;
                float wobble = (RANDOM.m_188501_() - 0.5f) * 0.08f;
                basePitch *= clamp(0.94f + wobble, 0.88f, 1.02f);
                baseVolume *= (1.12f + RANDOM.m_188501_() * 0.16f) / 1.24f;
            }

            // With 80 or more ticks left, dip is 1: pitch ×0.78, volume ×0.72. At 40 ticks left,
            // dip is 0.5, giving ×0.89 and ×0.86.
            if (ClientAtmosphereEvents.deathMusicDipTicks > 0) {
                float dip = clamp(ClientAtmosphereEvents.deathMusicDipTicks / 80.0f, 0.0f, 1.0f);
                basePitch *= (1.0f - (0.22f * dip));
                baseVolume *= (1.0f - (0.28f * dip));
            }

            // The total is reread from config each tick. With 60 total ticks and 30 left, fade is
            // 0.5, giving pitch ×0.92 and volume ×0.5. When the count reaches zero the sound
            // stops.
            if (fadingOut) {
                fadeTicksRemaining--;
                int totalFadeTicks = Math.max(20, TheLibraryConfig.LIBRARY_THEME_FADE_SECONDS.get() * 20);
                float fade = clamp(fadeTicksRemaining / (float) totalFadeTicks, 0.0f, 1.0f);
                this.f_119574_ = basePitch * (0.84f + (0.16f * fade)); // subtle descent into silence
                this.f_119573_ = baseVolume * fade;
                if (fadeTicksRemaining <= 0) {
                    this.m_119609_();
                }
            } else {
                this.f_119574_ = basePitch;
                this.f_119573_ = baseVolume;
            }
        }
    }
}
