// Stand-in for Minecraft 1.20.1 (not the real code): a dimension's blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    // Shared with a mirroring client level; concurrent so other threads may read.
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final List<Entity> entities;

    // mirrorOf: a level whose blocks and entities this one shows (the client's view of a server level).
    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, Level mirrorOf) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.blocks = mirrorOf != null ? mirrorOf.blocks : new ConcurrentHashMap<>();
        this.blockEntities = mirrorOf != null ? mirrorOf.blockEntities : new ConcurrentHashMap<>();
        this.entities = mirrorOf != null ? mirrorOf.entities : new CopyOnWriteArrayList<>();
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public int getMinBuildHeight() { return minY; }
    public int m_151558_() { return minY + height; }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    // A block that has a block entity gets a new one when the block changes.
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        Block block = state.m_60734_();
        if (old.m_60734_() != block || !blockEntities.containsKey(key)) {
            BlockEntity be = block.newBlockEntity(key, state);
            if (be != null) {
                blockEntities.put(key, be);
            } else {
                blockEntities.remove(key);
            }
        }
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public int blockCount() { return blocks.size(); }

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> entities() { return entities; }

    public Entity entityById(UUID id) {
        for (Entity e : entities) {
            if (e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }

    // Nearest player within distance of the entity (any distance when negative), or null.
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : entities) {
            if (e instanceof Player p && !p.m_213877_()) {
                double d = p.m_20270_(from);
                if ((distance < 0 || d <= distance) && d < bestDist) {
                    bestDist = d;
                    best = p;
                }
            }
        }
        return best;
    }

    // Entities of the class whose boxes intersect the box.
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box)) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    // Heard by players near the position, except the given one; the server level tells them.
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override public String toString() { return dimension.m_135782_().toString(); }
}
