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
 * Client-only atmosphere handlers. All state is static, so every registered instance shares the
 * same queue, counter and theme loop.
 */
@OnlyIn(Dist.CLIENT)
public class ClientAtmosphereEvents {
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static final List<QueuedStep> QUEUED_STEPS = new ArrayList<>();
    private static long musicCounter = 0L;
    private static LibraryThemeLoop currentTheme;

    @SubscribeEvent
    public void onPlaySound(PlaySoundEvent event) {
        // Only MUSIC-source sounds are changed. The mod's own theme passes through untouched but
        // is still counted. If reading the instance throws, the handler returns and the sound
        // plays as it was.
        SoundInstance sound = event.getSound();
        if (sound == null) {
            return;
        }

        SoundSource source;
        try {
            source = sound.m_8070_();
        } catch (Throwable ignored) {
            return;
        }
        if (source != SoundSource.MUSIC) {
            return;
        }

        String location;
        try {
            location = String.valueOf(sound.m_7904_());
        } catch (Throwable ignored) {
            return;
        }

        if ("thelibrary:music/library_theme".equals(location)) {
            musicCounter++;
            return;
        }

        float basePitch;
        float baseVolume;
        try {
            basePitch = sound.m_7783_();
            baseVolume = sound.m_7769_();
        } catch (Throwable ignored) {
            return;
        }

        // The wobble lies in [-0.025, 0.025), so the pitch factor spans 0.96 to 1.01. For example,
        // base 1.0 with wobble 0.01 gives 0.995. The clamp bounds unusual base pitches to
        // 0.85..1.08.
        float wobble = (RANDOM.m_188501_() - 0.5F) * 0.05F;
        float pitch = clamp(basePitch * (0.985F + wobble), 0.85F, 1.08F);
        // Volume drops by 7%, so 1.0 becomes 0.93. It never exceeds 1.
        float volume = clamp(baseVolume * 0.93F, 0.0F, 1.0F);
        event.setSound(new DistortedSoundInstance(sound, pitch, volume));
        // The counter only ever grows. Once any music has been seen it enables the low ambient
        // sound further down.
        musicCounter++;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes this run once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // With no level or player there is no world loaded, so there is nothing to do.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        LocalPlayer player = mc.f_91074_;
        boolean inLibrary = "thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString());

        if (inLibrary) {
            // The loop is replaced only when the sound manager no longer reports it active.
            // Starting a new one unconditionally would stack copies of the theme.
            if (currentTheme == null || !mc.m_91106_().m_120403_(currentTheme)) {
                currentTheme = new LibraryThemeLoop(player);
                mc.m_91106_().m_120367_(currentTheme);
            }
        } else if (currentTheme != null) {
            // The loop's own tick also stops it on dimension change. This clears the reference so
            // a fresh loop starts on return.
            currentTheme.requestStop();
            currentTheme = null;
        }

        // Occasionally queue a delayed echo of the player's own footsteps while sprinting
        if (player.m_20096_() && player.m_20142_() && player.f_19797_ % 7 == 0
                && RANDOM.m_188501_() < 0.16F) {
            // This runs on every 7th tick with a 16% chance, and only while grounded and
            // sprinting. The echo delay is 4..11 ticks.
            QUEUED_STEPS.add(new QueuedStep(player.m_20183_(), 4 + RANDOM.m_188503_(8)));
        }

        // Each queued step counts down once per tick and plays when it reaches zero. Removing
        // through the iterator avoids a ConcurrentModificationException.
        Iterator<QueuedStep> it = QUEUED_STEPS.iterator();
        while (it.hasNext()) {
            QueuedStep step = it.next();
            step.delayTicks--;
            if (step.delayTicks > 0) {
                continue;
            }

            BlockPos pos = step.pos;
            // The sound is taken from the block below the stored position, so the echo matches the
            // surface that was walked on.
            BlockState state = mc.f_91073_.m_8055_(pos.m_7495_());
            net.minecraft.sounds.SoundEvent stepSound = state.m_60827_().m_56776_();
            // Offsets fall in [-0.9, 0.9) blocks around the block centre.
            double offsetX = (RANDOM.m_188500_() - 0.5) * 1.8;
            double offsetZ = (RANDOM.m_188500_() - 0.5) * 1.8;
            mc.f_91073_.m_7785_(pos.m_123341_() + 0.5 + offsetX, pos.m_123342_(), pos.m_123343_() + 0.5 + offsetZ,
                    stepSound, SoundSource.PLAYERS, 0.18F, 0.82F + RANDOM.m_188501_() * 0.12F, false);
            it.remove();
        }

        // After any music has played, this rolls every 240 ticks with a 20% chance. It plays a
        // quiet, low-pitched sound within 3 blocks horizontally of the player.
        if (musicCounter > 0L && player.f_19797_ % 240 == 0 && RANDOM.m_188501_() < 0.2F) {
            mc.f_91073_.m_7785_(player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 6.0,
                    player.m_20186_(),
                    player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 6.0,
                    SoundEvents.f_144243_,
                    SoundSource.AMBIENT,
                    0.08F,
                    0.5F + RANDOM.m_188501_() * 0.15F,
                    false);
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
     * Theme loop with Attenuation.NONE, so distance does not fade it. It stops itself once the
     * player is gone or leaves the library dimension.
     */
    private static class LibraryThemeLoop extends AbstractTickableSoundInstance {
        private final LocalPlayer player;
        private int distortionTicks = 0;

        private LibraryThemeLoop(LocalPlayer player) {
            super(ModSounds.LIBRARY_THEME.get(), SoundSource.MUSIC, RandomSource.m_216327_());
            this.player = player;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.62F;
            this.f_119574_ = 0.98F;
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

            if (!"thelibrary:the_library".equals(player.m_9236_().m_46472_().m_135782_().toString())) {
                this.m_119609_();
                return;
            }

            // The sound position follows the player every tick.
            this.f_119575_ = player.m_20185_();
            this.f_119576_ = player.m_20186_();
            this.f_119577_ = player.m_20189_();

            // Danger means a ShadowStalker within 14 blocks or a Librarian within 12 blocks of the
            // player's bounding box.
            boolean dangerNear =
                    !player.m_9236_().m_45976_(ShadowStalkerEntity.class, player.m_20191_().m_82400_(14.0)).isEmpty()
                            || !player.m_9236_().m_45976_(LibrarianEntity.class, player.m_20191_().m_82400_(12.0)).isEmpty();

            // Without danger, a burst can still start every 140 ticks with a 28% chance. A burst
            // lasts 28..49 ticks. Math.max stops a new roll from shortening a longer burst already
            // running.
            if (dangerNear || (player.f_19797_ % 140 == 0 && RANDOM.m_188501_() < 0.28F)) {
                this.distortionTicks = Math.max(this.distortionTicks, 28 + RANDOM.m_188503_(22));
            }

            // During a burst the two values wobble: 0.94±0.04 clamped to 0.88..1.02, and
            // 0.56..0.64. Afterwards they return to 1.0 and 0.62, replacing the 0.98 set in the
            // constructor.
            if (this.distortionTicks > 0) {
                this.distortionTicks--;
                float wobble = (RANDOM.m_188501_() - 0.5F) * 0.08F;
                this.f_119574_ = clamp(0.94F + wobble, 0.88F, 1.02F);
                this.f_119573_ = 0.56F + RANDOM.m_188501_() * 0.08F;
            } else {
                this.f_119574_ = 1.0F;
                this.f_119573_ = 0.62F;
            }
        }
    }

    /**
     * Wraps another instance and replaces only the two floats given at construction. Every other
     * call is forwarded to the wrapped sound.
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

        @Override
        public ResourceLocation m_7904_() {
            return delegate.m_7904_();
        }

        @Override
        public WeighedSoundEvents m_6775_(SoundManager soundManager) {
            return delegate.m_6775_(soundManager);
        }

        @Override
        public Sound m_5891_() {
            return delegate.m_5891_();
        }

        @Override
        public SoundSource m_8070_() {
            return delegate.m_8070_();
        }

        @Override
        public boolean m_7775_() {
            return delegate.m_7775_();
        }

        @Override
        public boolean m_7796_() {
            return delegate.m_7796_();
        }

        @Override
        public int m_7766_() {
            return delegate.m_7766_();
        }

        @Override
        public float m_7769_() {
            return volume;
        }

        @Override
        public float m_7783_() {
            return pitch;
        }

        @Override
        public double m_7772_() {
            return delegate.m_7772_();
        }

        @Override
        public double m_7780_() {
            return delegate.m_7780_();
        }

        @Override
        public double m_7778_() {
            return delegate.m_7778_();
        }

        @Override
        public SoundInstance.Attenuation m_7438_() {
            return delegate.m_7438_();
        }
    }
}
