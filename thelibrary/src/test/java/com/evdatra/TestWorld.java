package com.evdatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/**
 * The mod started once by the stand-in host, as a player would start it, for every test of the
 * run: Forge's buses are global, so one host serves all. Each test joins players of its own, far
 * apart from the others'.
 */
public final class TestWorld {
    public static final Host HOST = start();
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    private TestWorld() {
    }

    private static Host start() {
        try {
            Path dir = Files.createTempDirectory("thelibrary");
            return Host.start("com.evdatra.TheLibrary", dir, new PrintStream(OutputStream.nullOutputStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs command lines and returns what they printed. */
    public static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(HOST.run(line));
        }
        return out.toString();
    }

    /** Joins a new player standing alone in the overworld, 3000 blocks from any other test's. */
    public static ServerPlayer join(String name) {
        int n = PLAYERS.incrementAndGet();
        String unique = name + n;
        run("join " + unique, "tp " + unique + " " + (n * 3000) + " 64 0");
        return HOST.player(unique);
    }

    /** Like join, and the new player becomes the client's local player. */
    public static ServerPlayer joinLocal(String name) {
        if (HOST.client().f_91074_ != null) {
            for (ServerPlayer p : HOST.server().m_6846_().m_11314_()) {
                if (HOST.client().isLocalPlayer(p)) {
                    run("leave " + p.m_7755_().getString());
                    break;
                }
            }
        }
        return join(name);
    }

    /** Plays the given number of ticks for everyone online. */
    public static void tick(int ticks) {
        run("tick " + ticks);
    }
}
