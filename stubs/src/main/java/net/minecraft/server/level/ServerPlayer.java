// Stand-in for Minecraft 1.20.1 (not the real code): a player on the server; what reaches them is printed.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final Map<String, Integer> particles = new TreeMap<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        // Offline-mode identity: the same name always gives the same UUID.
        super(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    // One printed line of what this player sees.
    public void report(String line) { server.report("[" + name() + "] " + line); }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    // Teleport, moving between levels when the target is another one.
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != m_9236_()) {
            m_9236_().removeEntity(this);
            target.m_7967_(this);
        }
        m_146922_(yRot);
        setXRot(xRot);
        m_6021_(x, y, z);
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        super.m_6021_(x, y, z);
        report(String.format(Locale.ROOT, "teleport: %s %.2f %.2f %.2f", m_9236_(), x, y, z));
    }

    public void m_213846_(Component message) { report("chat: " + message.getString()); }

    public void m_5661_(Component message, boolean overlay) {
        report((overlay ? "actionbar: " : "chat: ") + message.getString());
    }

    @Override
    public boolean m_7292_(MobEffectInstance effect) {
        super.m_7292_(effect);
        report("effect: " + effect.m_19544_() + " " + effect.m_19557_() + " ticks, amplifier " + effect.m_19564_());
        // Always true in this stub; in Minecraft it is false when the effect cannot apply or
        // leaves an existing instance unchanged.
        return true;
    }

    @Override
    protected void onDamaged(DamageSource source, float amount) {
        report(String.format(Locale.ROOT, "damage: %.1f (%s), health %.1f", amount, source.m_19385_(), getHealth()));
    }

    // Respawns at the overworld spawn with full health and no effects.
    @Override
    protected void die(DamageSource source) {
        // Death respawns this same object at once in this stub; in Minecraft a dead player stays
        // dead until its client asks to respawn, and the respawned player is a new ServerPlayer
        // object.
        report("death: " + source.m_19385_());
        removeAllEffects();
        m_21153_(m_21233_());
        BlockPos spawn = server.spawnPos();
        m_8999_(server.m_129783_(), spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0F, 0F);
        report(String.format(Locale.ROOT, "respawn: health %.1f", getHealth()));
    }

    public void addParticles(String name, int count) {
        synchronized (particles) { particles.merge(name, count, Integer::sum); }
    }

    public Map<String, Integer> particleCounts() {
        synchronized (particles) { return new TreeMap<>(particles); }
    }
}
