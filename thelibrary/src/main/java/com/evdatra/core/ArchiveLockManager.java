/*
 * Writes a marker file holding the player's name into the world's save folder, then disconnects
 * that player. From then on, the login listener disconnects anyone who joins while the file
 * exists. The file stays on disk, so the check holds across server restarts.
 */
package com.evdatra.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A timed-out maze archives the whole world: a lock file in the world's root folder, which turns
 * every later login away.
 */
public class ArchiveLockManager {
    private static final String LOCK_FILE = "thelibrary_archived.lock";

    public static void archiveAndKick(ServerPlayer player) {
        try {
            // Files.writeString creates the file or truncates it, so a later archive replaces the
            // earlier name.
            Files.writeString(lockFile(player.m_20194_()), "Archived by The Library: " + player.m_7755_().getString() + "\n");
        } catch (IOException e) {
            // A failed write is rethrown before the disconnect, so the player stays connected when
            // no lock was written.
            throw new UncheckedIOException(e);
        }
        player.f_8906_.m_9942_(Component.m_237113_("You have been archived.").m_130940_(ChatFormatting.DARK_RED));
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only the file's existence is checked, not its contents.
        if (event.getEntity() instanceof ServerPlayer player && Files.exists(lockFile(player.m_20194_()))) {
            player.f_8906_.m_9942_(Component.m_237113_("This world has been archived.").m_130940_(ChatFormatting.DARK_RED));
        }
    }

    private static Path lockFile(MinecraftServer server) {
        // The path is rebuilt from the server on each call, so the writer and the login check use
        // one location.
        return server.m_129843_(LevelResource.f_78182_).resolve(LOCK_FILE);
    }
}
