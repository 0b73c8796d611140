package com.evdatra.core;

import com.evdatra.dimension.LibraryDimension;
import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.init.ModEntities;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The horror phase rises with play time, one phase per in-game day of play, up to 7. The server
 * tick stores it per player and deploys the watchers that appear outside the library.
 */
public class HorrorManager {
    private static final Random RANDOM = new Random();
    private static final long TICKS_PER_PHASE = 24000L;
    private static final int MAX_PHASE = 7;
    private static final int DEPLOY_INTERVAL_TICKS = 1200;

    private static final Map<UUID, Integer> STORED_PHASES = new ConcurrentHashMap<>();

    public static int getPhase(PlayerDataCollector.PlayerData data) {
        return (int) Math.min(MAX_PHASE, data.getTicksPlayed() / TICKS_PER_PHASE);
    }

    /** The phase last stored for this player, or -1 when none is. */
    public static int getStoredPhase(UUID playerId) {
        return STORED_PHASES.getOrDefault(playerId, -1);
    }

    public static int getPhase(UUID playerId, PlayerDataCollector.PlayerData data) {
        int stored = getStoredPhase(playerId);
        return stored >= 0 ? stored : getPhase(data);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            PlayerDataCollector.PlayerData data = PlayerDataCollector.PLAYER_DATA.get(player.m_20148_());
            if (data == null) continue;
            long ticks = data.countTick();
            int phase = getPhase(data);
            STORED_PHASES.put(player.m_20148_(), phase);

            // Once a minute of the player's own play; the library deploys its own watchers.
            if (ticks % DEPLOY_INTERVAL_TICKS != 0 || LibraryDimension.isInLibrary(player)) continue;
            if (phase >= 2 && RANDOM.nextInt(3) == 0) {
                LibrarianEntity.spawnBehindPlayer(player, ModEntities.LIBRARIAN.get());
            }
            if (phase >= MAX_PHASE && player.m_284548_().m_45976_(ArchivistEntity.class,
                    player.m_20191_().m_82400_(64.0)).isEmpty()) {
                spawnArchivistNear(player);
            }
        }
    }

    private static void spawnArchivistNear(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ArchivistEntity archivist = ModEntities.ARCHIVIST.get().m_20615_(level);
        if (archivist == null) return;
        // About 20 blocks away in a random direction, so it has to walk to its catch.
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        archivist.m_6034_(player.m_20185_() + Math.cos(angle) * 20.0, player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * 20.0);
        level.m_7967_(archivist);
    }
}
