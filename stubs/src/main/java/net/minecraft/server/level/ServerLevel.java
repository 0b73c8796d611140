// Stand-in for Minecraft 1.20.1 (not the real code): a level on the server; particles and sounds reach nearby players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, false, minY, height, null);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public MinecraftServer m_7654_() { return server; }
    public Entity m_8791_(UUID id) { return entityById(id); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    // Ticks every entity present at the start; ones removed meanwhile are skipped.
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities())) {
            if (!e.m_213877_() && e.m_9236_() == this) {
                e.m_8119_();
            }
        }
    }

    // Sent to every player within 32 blocks; returns how many got them.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        int reached = 0;
        for (ServerPlayer p : players()) {
            if (m_8624_(p, particle, false, x, y, z, count, dx, dy, dz, speed)) {
                reached++;
            }
        }
        return reached;
    }

    // Counted for the player when within 32 blocks, or 512 when forced.
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (player.m_9236_() != this) {
            return false;
        }
        double ddx = player.m_20185_() - x;
        double ddy = player.m_20186_() - y;
        double ddz = player.m_20189_() - z;
        // The distance here is measured from the player's exact position, and a player exactly at
        // the range still counts; Minecraft measures from the centre of the player's block and
        // needs the player strictly closer.
        double range = force ? 512.0 : 32.0;
        if (ddx * ddx + ddy * ddy + ddz * ddz > range * range) {
            return false;
        }
        String name = particle instanceof SimpleParticleType s ? s.name() : String.valueOf(particle);
        // A count of 0 records one particle here; in Minecraft it sends one particle with the
        // offsets used as its motion.
        player.addParticles(name, Math.max(1, count));
        return true;
    }

    // Heard within 16 blocks, or 16 x volume when louder than 1.
    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16.0 * Math.max(1.0F, volume);
        for (ServerPlayer p : players()) {
            double dx = p.m_20185_() - (pos.m_123341_() + 0.5);
            double dy = p.m_20186_() - (pos.m_123342_() + 0.5);
            double dz = p.m_20189_() - (pos.m_123343_() + 0.5);
            if (p != except && dx * dx + dy * dy + dz * dz <= range * range) {
                p.report(String.format(Locale.ROOT, "sound: %s %s volume %.2f pitch %.2f",
                        sound.m_11660_(), source, volume, pitch));
            }
        }
    }
}
