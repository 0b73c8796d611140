package com.evdatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;
import com.evdatra.dimension.LibraryDimension;
import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.init.ModEntities;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ErrorScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class HorrorTest {
    private static final int DAY = 24000;
    private static final Minecraft CLIENT = TestWorld.HOST.client();

    private static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        return p.m_284548_().m_45976_(type, p.m_20191_().m_82400_(64.0));
    }

    // The librarian spawned on the last tick: older ones may be about to outlive their 1200 ticks.
    private static LibrarianEntity fresh(ServerPlayer p) {
        return near(p, LibrarianEntity.class).stream().filter(l -> l.f_19797_ == 0).findFirst().orElse(null);
    }

    // How far the entity stands along the player's look: negative is behind them.
    private static double ahead(ServerPlayer p, Entity e) {
        return e.m_20182_().m_82546_(p.m_20182_()).m_82526_(p.m_20154_());
    }

    private static String at(Entity e, double dz) {
        return " " + e.m_20185_() + " " + e.m_20186_() + " " + (e.m_20189_() + dz);
    }

    // Whispers the player got, leaving out other online players' personal ones sent to everyone.
    private static long whispers(String out, ServerPlayer p) {
        String head = "[" + p.name() + "] chat: ";
        return out.lines().filter(l -> l.startsWith(head) && TestWorld.HOST.server().m_6846_().m_11314_().stream()
                .noneMatch(o -> o != p && l.substring(head.length()).contains(o.name()))).count();
    }

    @Test
    void phaseRisesOnePerDayOfPlayUpToSeven() {
        ServerPlayer p = TestWorld.join("Phase");
        UUID id = p.m_20148_();
        assertEquals(p.name(), PlayerDataCollector.PLAYER_DATA.get(id).getDisplayName());
        assertEquals(-1, HorrorManager.getStoredPhase(UUID.randomUUID()));
        TestWorld.tick(DAY - 1);
        assertEquals(0, HorrorManager.getStoredPhase(id));
        TestWorld.tick(1);
        assertEquals(1, HorrorManager.getStoredPhase(id));
        TestWorld.tick(7 * DAY);
        assertEquals(7, HorrorManager.getStoredPhase(id));
        // The stored phase wins over the data handed in; without one the data decides.
        PlayerDataCollector.PlayerData none = new PlayerDataCollector.PlayerData();
        assertEquals(7, HorrorManager.getPhase(id, none));
        assertEquals(0, HorrorManager.getPhase(UUID.randomUUID(), none));
        TestWorld.run("leave " + p.name());
    }

    @Test
    void whispersStartAtPhaseOneAndThenWaitTheirInterval() {
        ServerPlayer p = TestWorld.join("Whisper");
        assertEquals(0, whispers(TestWorld.run("tick " + (DAY - 1)), p));
        // Phase 1 whispers at once (the phase stored a tick later); the next waits 90 s or more.
        assertEquals(1, whispers(TestWorld.run("tick 2"), p));
        assertEquals(0, whispers(TestWorld.run("tick 2000"), p));
        TestWorld.run("leave " + p.name());
    }

    @Test
    void bookshelvesNearPhaseOnePlayersGiveParticles() {
        ServerPlayer p = TestWorld.join("Shelves");
        ServerPlayer bare = TestWorld.join("Bare");
        BlockPos c = p.m_20183_();
        // 289 shelves under the player, so nearly every scan finds one that emits.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                p.m_284548_().m_7731_(c.m_7918_(dx, -1, dz), Blocks.f_50078_.m_49966_(), 3);
            }
        }
        TestWorld.tick(DAY - 1);
        assertTrue(p.particleCounts().isEmpty());
        // A scan each 40 ticks that runs with chance 1/3: 50 scans all skip with (2/3)^50.
        TestWorld.tick(2000);
        Set<String> kinds = p.particleCounts().keySet();
        assertFalse(kinds.isEmpty());
        assertTrue(Set.of("f_123809_", "f_123746_").containsAll(kinds), kinds.toString());
        assertTrue(bare.particleCounts().isEmpty());
        TestWorld.run("leave " + p.name(), "leave " + bare.name());
    }

    @Test
    void librarianWatchesFromPhaseTwoAndItsGazeHurtsAndDistorts() {
        ServerPlayer p = TestWorld.joinLocal("Watched");
        TestWorld.tick(2 * DAY - 1);
        assertTrue(near(p, LibrarianEntity.class).isEmpty());
        TestWorld.tick(1);
        // One roll of 1/3 a minute from phase 2: 41 rolls all miss with (2/3)^41.
        LibrarianEntity lib = fresh(p);
        for (int i = 0; i < 40 && lib == null; i++) {
            TestWorld.tick(1200);
            lib = fresh(p);
        }
        assertNotNull(lib);
        assertTrue(ahead(p, lib) < -12);
        // Face it from 8 blocks once it may jump (40 ticks after its spawn): a direct gaze.
        TestWorld.tick(41);
        TestWorld.run("tp " + p.name() + at(lib, 8), "look " + p.name() + at(lib, 0));
        TestWorld.tick(1);
        assertEquals(17.0f, p.getHealth());
        assertNotNull(CLIENT.f_91063_.currentEffect());
        // Seen, it jumps behind the player on the next tick.
        TestWorld.tick(1);
        assertTrue(ahead(p, lib) < -10);
        assertFalse(lib.m_213877_());
        TestWorld.tick(77);
        assertNotNull(CLIENT.f_91063_.currentEffect());
        TestWorld.tick(1);
        assertNull(CLIENT.f_91063_.currentEffect());
        TestWorld.run("leave " + p.name());
    }

    @Test
    void librarianVanishesWhenHitCloseOldOrItsPlayerLeaves() {
        ServerPlayer p = TestWorld.join("Vanish");
        LibrarianEntity.spawnBehindPlayer(p, ModEntities.LIBRARIAN.get());
        LibrarianEntity hit = fresh(p);
        hit.m_6469_(p.m_269291_().m_269425_(), 1.0f);
        assertTrue(hit.m_213877_());

        LibrarianEntity.spawnBehindPlayer(p, ModEntities.LIBRARIAN.get());
        LibrarianEntity old = fresh(p);
        TestWorld.tick(1200);
        assertFalse(old.m_213877_());
        TestWorld.tick(1);
        assertTrue(old.m_213877_());

        // The player looks south, so one standing north of them is out of sight.
        LibrarianEntity.spawnBehindPlayer(p, ModEntities.LIBRARIAN.get());
        LibrarianEntity close = fresh(p);
        TestWorld.run("tp " + p.name() + at(close, 5));
        TestWorld.tick(1);
        assertFalse(close.m_213877_());
        TestWorld.run("tp " + p.name() + at(close, 3));
        TestWorld.tick(1);
        assertTrue(close.m_213877_());

        LibrarianEntity.spawnBehindPlayer(p, ModEntities.LIBRARIAN.get());
        LibrarianEntity orphan = fresh(p);
        TestWorld.run("leave " + p.name());
        TestWorld.tick(1);
        assertTrue(orphan.m_213877_());
    }

    @Test
    void archivistCatchCrashesTheClientThenSendsToTheLibrary() {
        ServerPlayer p = TestWorld.joinLocal("Caught");
        String title = "[" + p.name() + "] title: ";
        TestWorld.tick(7 * DAY);
        List<ArchivistEntity> found = near(p, ArchivistEntity.class);
        assertEquals(1, found.size());
        ArchivistEntity a = found.get(0);
        float d = a.m_20270_(p);
        assertEquals(20.0, d, 0.01);
        // It chases slowly: 0.0036 blocks a tick once it has a path.
        TestWorld.tick(100);
        assertTrue(d - a.m_20270_(p) > 0.1 && d - a.m_20270_(p) < 0.4);

        TestWorld.run("tp " + p.name() + at(a, 0));
        String early = TestWorld.run("tick 1");
        assertTrue(a.m_213877_());
        assertInstanceOf(ErrorScreen.class, CLIENT.f_91080_);
        early += TestWorld.run("tick 98");
        assertNotNull(CLIENT.f_91080_);
        early += TestWorld.run("tick 1");
        assertNull(CLIENT.f_91080_);
        // The popup comes 2 s after the catch and the library 4 s after it.
        assertFalse(early.contains(title));
        assertTrue(TestWorld.run("wait 3").contains(title));
        assertFalse(LibraryDimension.isInLibrary(p));
        TestWorld.run("wait 1.5");
        assertTrue(LibraryDimension.isInLibrary(p));

        // Inside, a catch hurts and throws the player 22 blocks from the centre instead.
        BlockPos c = LibraryDimension.getLibraryCenter(p.m_20148_());
        float health = p.getHealth();
        TestWorld.run("summon " + p.name() + " thelibrary:archivist" + at(p, 0));
        String out = TestWorld.run("tick 1");
        assertEquals(health - 6.0f, p.getHealth());
        assertTrue(p.hasEffect(MobEffects.f_19615_) && p.hasEffect(MobEffects.f_19610_) && p.hasEffect(MobEffects.f_19597_));
        double dx = Math.abs(p.m_20185_() - c.m_123341_() - 0.5);
        double dz = Math.abs(p.m_20189_() - c.m_123343_() - 0.5);
        assertEquals(22.0, Math.max(dx, dz));
        assertTrue(out.contains(title));
        assertFalse(out.contains("FakeCrashPacket"));
        assertTrue(LibraryDimension.isInLibrary(p));
        // No archivist is deployed on a phase-7 player in the library.
        TestWorld.tick(1200);
        assertTrue(near(p, ArchivistEntity.class).isEmpty());
        TestWorld.run("leave " + p.name());
    }
}
