/*
 * Sends timed chat whispers to players at the end of each server tick. Each player with collected
 * data and phase 1 or higher waits out a phase-based real-time interval. That interval is
 * stretched by a per-player spread drawn once per whisper and then scaled by config. From phase 4,
 * a whisper may be a personal line with the player's name, sent to them alone or to everyone;
 * otherwise a gray italic ambient line goes to that player. pickIndex keeps per-player histories
 * so recent lines are not repeated.
 */
package com.evdatra.events;

import com.evdatra.TheLibraryConfig;
import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class WhisperEvents {
    private static final Random RANDOM = new Random();
    /**
     * An absent entry reads as 0, so a player's first eligible tick whispers at once, since now −
     * 0 exceeds any interval.
     */
    private final Map<UUID, Long> lastWhisper = new HashMap<>();
    // The spread of each player's next interval, drawn once per whisper rather than every tick.
    private final Map<UUID, Float> nextSpread = new HashMap<>();
    /**
     * Index histories per player: the last 5 ambient lines and the last 4 personal lines.
     */
    private final Map<UUID, Deque<Integer>> recentAmbient = new HashMap<>();
    private final Map<UUID, Deque<Integer>> recentPersonal = new HashMap<>();

    // ambient whispers sent to a single player
    private static final String[] AMBIENT_WHISPERS = {
        "You hear pages turning...",
        "Something watches from between the shelves...",
        "The pages know your name...",
        "Do not look behind the bookshelf.",
        "The ink is still wet.",
        "Someone is writing...",
        "The Library is open.",
        "A book falls from an unseen shelf.",
        "You feel words forming on your skin.",
        "The Archivist stirs.",
        "Somewhere, a catalogue is being updated.",
        "The whispers are not the wind.",
        "You are being read.",
        "Turn around. Slowly.",
        "The shelves are watching.",
        "A pen scratches somewhere in the dark.",
        "Your story is being written as you read this.",
        "The Library remembers everyone.",
        "Don't run. It only makes the writing faster.",
        "The bookmark has been placed."
    };

    // personalized phase 4+ whispers
    private static final String[] PERSONAL_WHISPERS = {
        "%s... we see you...",
        "%s was catalogued by The Archivist",
        "%s's story has ended",
        "%s has been shelved",
        "The Archivist finished reading %s's entry",
        "%s tried to close the book. The book said no.",
        "Welcome back, %s. We never forgot you.",
        "%s \u2014 your entry is nearly complete.",
        "Stop moving, %s. It makes the writing harder.",
        "%s. That is your name. We did not need to ask.",
        "The Library thanks %s for their continued contribution.",
        "%s's file has been updated.",
        "Connection to %s established.",
        "%s cannot leave. The chapter is not finished."
    };

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Players without collected data, or below phase 1, get nothing, and no timestamp is
            // recorded for them.
            PlayerDataCollector.PlayerData data = PlayerDataCollector.PLAYER_DATA.get(player.m_20148_());
            if (data == null) continue;

            int phase = HorrorManager.getPhase(player.m_20148_(), data);
            if (phase < 1) continue;

            // Wall-clock milliseconds, so intervals do not depend on the server tick rate.
            long now = System.currentTimeMillis();
            long last = lastWhisper.getOrDefault(player.m_20148_(), 0L);

            // Example: phase 3 gives 45000 ms, and a spread of 0.4 adds 18000 for 63000. A
            // multiplier of 0.5 then makes it 31500. The spread lies in [0,1), so before scaling
            // the interval stays below twice the base.
            int baseInterval = switch(phase) {
                case 1 -> 90000;
                case 2 -> 60000;
                case 3 -> 45000;
                case 4 -> 30000;
                case 5 -> 20000;
                case 6 -> 15000;
                default -> 10000;
            };
            int interval = baseInterval + (int) (baseInterval * nextSpread.computeIfAbsent(player.m_20148_(), id -> RANDOM.nextFloat()));
            interval = (int)(interval * TheLibraryConfig.WHISPER_INTERVAL_MULTIPLIER.get());

            if (now - last < interval) continue;
            // Removing the spread makes the next interval draw a new one.
            lastWhisper.put(player.m_20148_(), now);
            nextSpread.remove(player.m_20148_());

            // At phase 4 and above, one whisper in three is personal and uses the collected
            // display name. Half of those go to every online player in plain dark red, the rest to
            // this player in italic dark red. The continue keeps it to one whisper per interval.
            if (phase >= 4 && RANDOM.nextInt(3) == 0) {
                String name = data.getDisplayName();
                int idx = pickIndex(player.m_20148_(), PERSONAL_WHISPERS.length, recentPersonal, 4);
                String msg = String.format(PERSONAL_WHISPERS[idx], name);
                boolean asSystem = (RANDOM.nextBoolean());
                if (asSystem) {
                    // Send as system message (dark red) to all players
                    MinecraftServer srv = player.m_20194_();
                    if (srv != null) {
                        for (ServerPlayer p : srv.m_6846_().m_11314_()) {
                            p.m_213846_(Component.m_237113_(msg).m_130940_(ChatFormatting.DARK_RED));
                        }
                    }
                } else {
                    // Send as dark red italic to target player only
                    player.m_213846_(Component.m_237113_(msg).m_130948_(Style.f_131099_.m_131155_(true).m_131140_(ChatFormatting.DARK_RED)));
                }
                continue;
            }

            // Ambient whisper
            int idx = pickIndex(player.m_20148_(), AMBIENT_WHISPERS.length, recentAmbient, 5);
            String msg = AMBIENT_WHISPERS[idx];
            player.m_213846_(Component.m_237113_(msg).m_130948_(Style.f_131099_.m_131155_(true).m_131140_(ChatFormatting.GRAY)));
        }
    }

    // Picks a random index, avoiding the most recently used ones for this player when possible.
    private int pickIndex(UUID playerId, int size, Map<UUID, Deque<Integer>> historyMap, int keepRecent) {
        Deque<Integer> history = historyMap.computeIfAbsent(playerId, id -> new ArrayDeque<>());
        int idx = RANDOM.nextInt(size);
        // Redraws at most 24 times while the index is in the history, then accepts a repeat. The
        // history is then trimmed from its oldest end down to keepRecent entries. With 14 personal
        // lines and 4 kept, ten remain free on each pick.
        int guard = 0;
        while (history.contains(idx) && guard < 24) {
            idx = RANDOM.nextInt(size);
            guard++;
        }
        history.addLast(idx);
        while (history.size() > keepRecent) {
            history.removeFirst();
        }
        return idx;
    }
}
