package com.evdatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdatra.dimension.LibraryDimension;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.events.ClientAtmosphereEvents;
import com.evdatra.init.ModSounds;

import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.PlainSoundInstance;

class ClientAtmosphereTest {
    private static final SoundManager SOUNDS = TestWorld.HOST.client().m_91106_();

    private static List<SoundInstance> playing(String id) {
        return SOUNDS.playing().stream().filter(s -> s.m_7904_().toString().equals(id)).toList();
    }

    private static SoundInstance theme() {
        List<SoundInstance> t = playing("thelibrary:library_theme");
        assertEquals(1, t.size(), "one theme loop");
        return t.get(0);
    }

    // Ticks n times; returns {min pitch, max pitch, min volume, max volume} of the theme.
    private static float[] sample(int n) {
        float[] r = {9, 0, 9, 0};
        for (int i = 0; i < n; i++) {
            TestWorld.tick(1);
            SoundInstance t = theme();
            r[0] = Math.min(r[0], t.m_7783_());
            r[1] = Math.max(r[1], t.m_7783_());
            r[2] = Math.min(r[2], t.m_7769_());
            r[3] = Math.max(r[3], t.m_7769_());
        }
        return r;
    }

    // Into the library with time for every wait below. The ticks let the client follow and run
    // out any death dip an earlier test left.
    private static ServerPlayer enter(ServerPlayer p) {
        LibraryDimension.sendToLibrary(p);
        LibraryDimension.setMillisRemaining(p.m_20148_(), 3_600_000L);
        TestWorld.tick(80);
        return p;
    }

    private static boolean plays(SoundEvent event) {
        SoundInstance s = PlainSoundInstance.music(event);
        SOUNDS.m_120367_(s);
        boolean played = SOUNDS.playing().contains(s);
        SOUNDS.m_120386_(null, SoundSource.MUSIC);
        return played;
    }

    @Test
    void musicIsDistortedOutsideAndCancelledInTheLibrary() {
        ServerPlayer p = TestWorld.joinLocal("Music");
        String out = TestWorld.run("music", "tick 1", "music");
        assertTrue(out.contains("sound cancelled: minecraft:music.game"), out);
        // The copy plays instead, lower and quieter than the track's 1.0; a next track started
        // while it plays adds no second copy.
        List<SoundInstance> copy = playing("minecraft:music.game");
        assertEquals(1, copy.size());
        assertTrue(copy.get(0).m_7783_() <= 0.8f && copy.get(0).m_7769_() < 0.5f);
        enter(p);
        out = TestWorld.run("music", "tick 20");
        assertTrue(out.contains("sound cancelled: minecraft:music.game"), out);
        assertFalse(out.contains("sound start: minecraft:music.game"), out);
        // The copy still running from outside is stopped too.
        assertTrue(playing("minecraft:music.game").isEmpty());
        LibraryDimension.escapeLibrary(p);
    }

    @Test
    void themeAndUnreplacedMusicPassUnchanged() {
        ServerPlayer p = TestWorld.joinLocal("Pass");
        SoundEvent unknown = SoundEvent.m_262824_(new ResourceLocation("thelibrary", "not_registered"));
        for (SoundEvent e : new SoundEvent[]{ModSounds.LIBRARY_THEME.get(), SoundEvents.f_271165_, unknown}) {
            assertTrue(plays(e), e.m_11660_().toString());
        }
        enter(p);
        assertTrue(plays(ModSounds.LIBRARY_THEME.get()));
        LibraryDimension.escapeLibrary(p);
    }

    @Test
    void themeLoopsFollowsThePlayerAndFadesOutOnLeaving() {
        int fade = TheLibraryConfig.LIBRARY_THEME_FADE_SECONDS.get();
        try {
            TheLibraryConfig.LIBRARY_THEME_FADE_SECONDS.set(2);
            ServerPlayer p = enter(TestWorld.joinLocal("Theme"));
            SoundInstance t = theme();
            assertTrue(t.m_7775_());
            BlockPos start = LibraryDimension.getMazeStart(p.m_20148_());
            String name = p.m_7755_().getString();
            TestWorld.run("tp " + name + " " + (start.m_123341_() + 1.5) + " 41 " + (start.m_123343_() + 1.5));
            // The same loop keeps playing at the player, at full pitch and volume between bursts.
            float[] r = sample(150);
            assertTrue(r[1] >= 0.99f && r[3] >= 1.23f, r[1] + " " + r[3]);
            assertTrue(t == theme() && t.m_7772_() == p.m_20185_() && t.m_7778_() == p.m_20189_());
            LibraryDimension.escapeLibrary(p);
            TestWorld.tick(20);
            // Halfway through the 2 s fade it is heard at about half its volume.
            assertTrue(t == theme() && t.m_7769_() > 0.5f && t.m_7769_() < 0.7f, "" + t.m_7769_());
            TestWorld.tick(21);
            assertTrue(playing("thelibrary:library_theme").isEmpty());
        } finally {
            TheLibraryConfig.LIBRARY_THEME_FADE_SECONDS.set(fade);
        }
    }

    @Test
    void themeBurstsNearDangerDipsAfterDeathAndDriftsOverFourMinutes() {
        ServerPlayer p = enter(TestWorld.joinLocal("Drift"));
        String name = p.m_7755_().getString();
        TestWorld.run("summon " + name + " thelibrary:shadow_stalker " + (p.m_20185_() + 12) + " 41 " + p.m_20189_());
        // A stalker within 14 blocks distorts every tick: pitch times 0.90..0.98.
        float[] r = sample(10);
        assertTrue(r[0] >= 0.89f && r[1] <= 0.98f, r[0] + " " + r[1]);
        p.m_284548_().m_45976_(ShadowStalkerEntity.class, p.m_20191_().m_82400_(20)).forEach(s -> s.m_146870_());
        // A refused death dips the theme below any burst.
        assertTrue(TestWorld.run("hurt " + name + " 1000").contains("rejects death"));
        assertTrue(sample(1)[1] < 0.8f);
        // Over 4800 ticks pitch falls to 0.74 and volume to 1.06, then both hold.
        TestWorld.tick(5000);
        r = sample(100);
        assertTrue(r[0] >= 0.74f * 0.9f - 0.002f && r[1] > 0.738f && r[1] < 0.742f, r[0] + " " + r[1]);
        assertTrue(r[2] >= 1.06f * 1.12f / 1.24f - 0.002f && r[3] <= 1.06f * 1.28f / 1.24f + 0.002f, r[2] + " " + r[3]);
        LibraryDimension.escapeLibrary(p);
    }

    @Test
    void echoStepsOnlyWhileSprintingOnTheGround() {
        ServerPlayer p = TestWorld.joinLocal("Steps");
        String name = p.m_7755_().getString();
        // The echo is the step sound of the block underfoot (a bookshelf sounds of wood).
        p.m_284548_().m_7731_(p.m_20183_().m_7495_(), Blocks.f_50078_.m_49966_(), 3);
        // 100 checks at 16%: a miss is below 1e-7.
        String out = TestWorld.run("sprint " + name + " on", "tick 700");
        assertTrue(out.contains("start: minecraft:wood_step PLAYERS"), out);
        assertFalse(out.matches("(?s).*wood_step PLAYERS (?!volume 0\\.18 pitch 0\\.(8[2-9]|9[0-4])).*"), out);
        p.setOnGround(false);
        TestWorld.tick(20);
        out = TestWorld.run("tick 700");
        p.setOnGround(true);
        assertFalse(out.contains("start: minecraft:wood_step"), "in the air");
        out = TestWorld.run("sprint " + name + " off", "tick 700");
        assertFalse(out.contains("start: minecraft:wood_step"), "walking");
    }

    @Test
    void sparseAmbientSoundOnlyOnceMusicHasPlayed() throws ReflectiveOperationException {
        // Start from a client that has heard no music yet.
        var counter = ClientAtmosphereEvents.class.getDeclaredField("musicCounter");
        counter.setAccessible(true);
        counter.setLong(null, 0L);
        ServerPlayer p = TestWorld.joinLocal("Ambient");
        // Music cancelled in the library does not count. 62 rolls at 20%: a miss is below 1e-6.
        enter(p);
        TestWorld.run("music");
        LibraryDimension.escapeLibrary(p);
        assertFalse(TestWorld.run("tick 15000").contains("minecraft:f_144243_"));
        String out = TestWorld.run("music", "tick 15000");
        assertTrue(out.matches("(?s).*sound start: minecraft:f_144243_ AMBIENT volume 0\\.08 pitch 0\\.(5|6[0-5]).*"));
    }
}
