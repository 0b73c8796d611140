// Stand-in for Minecraft 1.20.1 (not the real code): the server: levels, players, tasks, ticks.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldDir;
    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BlockPos spawn = new BlockPos(0, 64, 0);
    private Consumer<ServerPlayer> onJoin = p -> { };
    private Consumer<ServerPlayer> onLeave = p -> { };
    private long ticks;

    // The overworld is made here; the host adds the mod's dimensions.
    public MinecraftServer(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
        addLevel(Level.f_46428_, -64, 384);
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel addLevel(ResourceKey<Level> key, int minY, int height) {
        ServerLevel level = new ServerLevel(this, key, minY, height);
        levels.put(key, level);
        return level;
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Collection<ServerLevel> levels() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public BlockPos spawnPos() { return spawn; }
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    // Runs on the server thread during the next tick; callable from any thread.
    public void execute(Runnable task) { tasks.add(task); }
    public long tickCount() { return ticks; }

    // START event, every entity of every level, END event, then the tasks queued before the drain.
    public void tick() {
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        // In this stub each level only ticks its entities, and no per-level tick events are
        // posted; under Forge, each level posts its own START and END tick events around a full
        // level tick that also covers blocks, weather and chunks.
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tickEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) {
                break;
            }
            task.run();
        }
    }

    public void report(String line) { out.println(line); }

    // The host hears of joins and leaves to pick the client's local player.
    public void setPlayerListeners(Consumer<ServerPlayer> onJoin, Consumer<ServerPlayer> onLeave) {
        this.onJoin = onJoin;
        this.onLeave = onLeave;
    }

    public void playerJoined(ServerPlayer player) { onJoin.accept(player); }
    public void playerLeft(ServerPlayer player) { onLeave.accept(player); }

    public void stop() {
        // Players leave here without a kick message; Minecraft disconnects each one with a
        // shutdown reason as the server stops.
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            playerList.remove(p);
        }
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
