/*
 * Checks the mod as started once by the shared TestWorld host: its sounds are registered, the host
 * holds three renderers, the library level exists, and a summoned shadow stalker reports its
 * health. A second test flips the archive-on-timeout switch and expects a config reload to carry
 * it into LibraryDimension.
 */
package com.evdatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdatra.dimension.LibraryDimension;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void startedModRegistersItsPartsAndTheLibraryLevelExists() {
        for (String sound : new String[]{"whisper", "page_turn", "archive_ambient", "archivist_approach", "library_theme", "library_stinger"}) {
            assertNotNull(BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("thelibrary", sound)), sound);
        }
        assertEquals(3, TestWorld.HOST.renderers().size());
        assertEquals(64, TestWorld.HOST.server().m_129880_(LibraryDimension.LIBRARY_LEVEL).m_151558_());
        // The attributes reached each type: a summoned stalker has its 90 health.
        ServerPlayer player = TestWorld.join("Starter");
        String name = player.m_7755_().getString();
        // Summons at the joined player's x, so the stalker lands in that player's own area, 3000
        // blocks apart from other tests' players.
        TestWorld.run("summon " + name + " thelibrary:shadow_stalker " + player.m_20185_() + " 64 4");
        assertTrue(TestWorld.run("status " + name).contains("thelibrary:shadow_stalker \"shadow_stalker\""));
        assertTrue(TestWorld.run("status " + name).contains("health 90.0"));
    }

    @Test
    void configSwitchReachesLibraryDimensionOnReload() {
        try {
            TheLibraryConfig.ARCHIVE_WORLD_ON_TIMEOUT.set(false);
            // The Reloading event posted on the mod bus is what the test relies on to pass the new
            // value to LibraryDimension.
            TestWorld.HOST.modBus().post(new ModConfigEvent.Reloading(TestWorld.HOST.configs().get(0)));
            assertFalse(LibraryDimension.isArchiveWorldOnTimeout());
        } finally {
            // Restores true and reloads again even if the assertion fails, since every test in the
            // run shares this host and its config.
            TheLibraryConfig.ARCHIVE_WORLD_ON_TIMEOUT.set(true);
            TestWorld.HOST.modBus().post(new ModConfigEvent.Reloading(TestWorld.HOST.configs().get(0)));
        }
        assertTrue(LibraryDimension.isArchiveWorldOnTimeout());
    }
}
