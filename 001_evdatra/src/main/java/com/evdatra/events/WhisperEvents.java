package com.evdatra.events;

import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;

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

/**
 * Sends timed chat whispers to players whose horror phase is 1 or higher; timing is kept per
 * player UUID on this instance.
 */
public class WhisperEvents {

    private static final Random RANDOM = new Random();
    private final Map<UUID, Long> lastWhisper = new HashMap<>();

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
        "%s — your entry is nearly complete.",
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

        MinecraftServer mcServer = ServerLifecycleHooks.getCurrentServer();
        if (mcServer == null) return;

        for (ServerPlayer player : mcServer.m_6846_().m_11314_()) {
            PlayerDataCollector.PlayerData data = PlayerDataCollector.PLAYER_DATA.get(player.m_20148_());
            if (data == null) continue;

            int phase = HorrorManager.getPhase(data);
            if (phase < 1) continue;

            // Wall-clock milliseconds, so spacing does not depend on server tick rate.
            long now = System.currentTimeMillis();
            // With no entry, last is 0, so a player's first whisper comes on the first eligible
            // tick.
            long last = lastWhisper.getOrDefault(player.m_20148_(), 0L);

            int minInterval = switch (phase) {
                case 1 -> 90000;
                case 2 -> 60000;
                case 3 -> 45000;
                case 4 -> 30000;
                case 5 -> 20000;
                case 6 -> 15000;
                default -> 10000;
            };

            // Rerolled every tick between min and 2*min-1 ms, so the wait usually ends soon after
            // the minimum; phase 1 rolls 90..180 s.
            int interval = minInterval + RANDOM.nextInt(minInterval);
            if (now - last < interval) continue;

            // Recorded before sending, so both branches share one cooldown.
            lastWhisper.put(player.m_20148_(), now);

            // From phase 4, one whisper in three uses the player's name.
            if (phase >= 4 && RANDOM.nextInt(3) == 0) {
                // personalized whisper using player name
                String name = data.getDisplayName();
                // Each template holds exactly one %s.
                String msg = String.format(PERSONAL_WHISPERS[RANDOM.nextInt(PERSONAL_WHISPERS.length)], name);

                // Half of personal whispers reach every online player in dark red; the rest reach
                // only this player.
                if (RANDOM.nextBoolean()) {
                    // broadcast to everyone
                    var s = player.m_20194_();
                    if (s != null) {
                        for (ServerPlayer p : s.m_6846_().m_11314_()) {
                            p.m_213846_(Component.m_237113_(msg).m_130940_(ChatFormatting.DARK_RED));
                        }
                    }
                } else {
                    // whisper to the targeted player only
                    player.m_213846_(Component.m_237113_(msg).m_130948_(
                        Style.f_131099_.m_131155_(true).m_131140_(ChatFormatting.DARK_RED)
                    ));
                }
            } else {
                // generic ambient whisper to the player
                String msg = AMBIENT_WHISPERS[RANDOM.nextInt(AMBIENT_WHISPERS.length)];
                player.m_213846_(Component.m_237113_(msg).m_130948_(
                    Style.f_131099_.m_131155_(true).m_131140_(ChatFormatting.GRAY)
                ));
            }
        }
    }
}
