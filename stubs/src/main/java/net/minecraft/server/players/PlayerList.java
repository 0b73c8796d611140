// Stand-in for Minecraft 1.20.1 (not the real code): the players on the server.
package net.minecraft.server.players;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    // Copy-on-write: handlers may kick players while others walk the list.
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public ServerPlayer byName(String name) {
        for (ServerPlayer p : players) {
            // Names match exactly in this stub; Minecraft's look-up by name ignores case.
            if (p.name().equals(name)) {
                return p;
            }
        }
        return null;
    }

    // A new player at the overworld spawn; PlayerLoggedInEvent follows (its handlers may kick).
    public ServerPlayer join(String name) {
        // A second join with a name already online throws here; Minecraft instead disconnects the
        // player already online under that profile and lets the new login through.
        if (byName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), name);
        BlockPos spawn = server.spawnPos();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        server.m_129783_().m_7967_(player);
        players.add(player);
        player.report("joined " + server.m_129783_());
        server.playerJoined(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_146870_();
        player.report("left");
        server.playerLeft(player);
    }
}
