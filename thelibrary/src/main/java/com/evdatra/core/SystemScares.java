package com.evdatra.core;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * Popups on the player's own screen. Sent straight on the player's connection, so the delayed
 * threads of the entities may call it too.
 */
public class SystemScares {
    private static final Random RANDOM = new Random();

    private static final String[] POPUPS = {
        "%s, your file is open.",
        "We are still reading, %s.",
        "%s. Do not close the book.",
        "The Archivist has your page, %s."
    };

    public static void showPopup(PlayerDataCollector.PlayerData data, ServerPlayer player) {
        String text = String.format(POPUPS[RANDOM.nextInt(POPUPS.length)], data.getDisplayName());
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                Component.m_237113_(text).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)));
    }
}
