// Stand-in for Minecraft 1.20.1 (not the real code): the host's client: local player, level, screen, sounds.
package net.minecraft.client;

import java.io.PrintStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static volatile Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final GameRenderer f_91063_;
    private final PrintStream out;
    private final SoundManager soundManager;
    private final Thread thread;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    // The thread that makes the client is its main thread.
    public Minecraft(PrintStream out) {
        this.out = out;
        this.thread = Thread.currentThread();
        this.f_91063_ = new GameRenderer(this::report);
        this.soundManager = new SoundManager(this::report);
    }

    public static Minecraft m_91087_() { return instance; }
    public static void setInstance(Minecraft mc) { instance = mc; }
    public SoundManager m_91106_() { return soundManager; }

    public void m_91152_(Screen screen) {
        if (screen != f_91080_) {
            report("screen: " + (screen == null ? "none" : screen.describe()));
        }
        f_91080_ = screen;
    }

    public void report(String line) { out.println("[client] " + line); }

    // On the client thread now; from other threads at the next client tick.
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    // The local player is the server player the host picked; null when it left.
    public void setLocalPlayer(ServerPlayer player) {
        if (player == null) {
            f_91074_ = null;
            f_91073_ = null;
        } else {
            f_91073_ = new ClientLevel(player.m_284548_());
            f_91074_ = new LocalPlayer(f_91073_, player);
        }
    }

    public boolean isLocalPlayer(ServerPlayer player) { return f_91074_ != null && f_91074_.source() == player; }

    // Follows the local server player, into another level when it moved.
    public void syncFromServer() {
        if (f_91074_ == null) {
            return;
        }
        ServerLevel level = f_91074_.source().m_284548_();
        if (f_91073_ == null || f_91073_.source() != level) {
            f_91073_ = new ClientLevel(level);
        }
        f_91074_.syncFromServer(f_91073_);
    }

    // Queued work, START event, sounds tick, END event.
    public void tick() {
        syncFromServer();
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task != null) {
                task.run();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
