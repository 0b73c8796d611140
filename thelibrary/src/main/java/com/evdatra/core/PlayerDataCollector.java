package com.evdatra.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Keeps what the mod knows of each player who has joined. Entries stay after a logout, so a
 * returning player goes on from the same play time.
 */
public class PlayerDataCollector {
    // Concurrent, because the entities' delayed threads read it beside the server thread.
    public static final Map<UUID, PlayerData> PLAYER_DATA = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        PLAYER_DATA.computeIfAbsent(player.m_20148_(), id -> new PlayerData())
                .displayName = player.m_7755_().getString();
    }

    public static class PlayerData {
        private volatile String displayName;
        private volatile long ticksPlayed;

        public String getDisplayName() {
            return displayName;
        }

        public long getTicksPlayed() {
            return ticksPlayed;
        }

        // Called once per server tick while the player is online.
        long countTick() {
            return ++ticksPlayed;
        }
    }
}
