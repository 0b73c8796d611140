package com.evdatra.events;

import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;
import com.evdatra.dimension.LibraryDimension;
import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.init.ModEntities;
import com.evdatra.init.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class WorldEvents {
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (LibraryDimension.isInLibrary(player)) {
            event.setCanceled(true);
            player.m_213846_(Component.m_237113_("The stacks do not yield.")
                    .m_130944_(new ChatFormatting[]{ChatFormatting.DARK_RED, ChatFormatting.ITALIC}));
        }
    }

    @SubscribeEvent
    public void onLibraryDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!LibraryDimension.isInLibrary(player)) return;
        // Cancelling the death keeps the player alive inside the library; the penalty below
        // replaces death.
        event.setCanceled(true);
        // 35% of m_21233_(), never below 2.0; a value of 20 gives 7.0, and 4 gives the 2.0 floor.
        player.m_21153_(Math.max(2.0F, player.m_21233_() * 0.35F));
        player.m_20095_();
        long remaining = LibraryDimension.getMillisRemaining(player.m_20148_());
        // Integer division halves the time and rounds down, so 45001 ms becomes 22500 ms.
        LibraryDimension.setMillisRemaining(player.m_20148_(), remaining / 2L);
        BlockPos start = LibraryDimension.getMazeStart(player.m_20148_());
        // With no recorded maze start the player stays where they died, but the time is still
        // halved.
        if (start != null) {
            player.m_8999_(player.m_284548_(), (double)start.m_123341_() + 0.5, (double)start.m_123342_() + 1.0, (double)start.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        }
        // 60 ticks is three seconds.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, true, false));
        player.m_213846_(Component.m_237113_("The Library rejects death. Returned to start. Time halved.")
                .m_130944_(new ChatFormatting[]{ChatFormatting.DARK_RED, ChatFormatting.BOLD}));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires at both START and END of every tick; keeping only END makes this
        // body run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        List<ServerPlayer> libraryPlayers = new ArrayList<>();
        // Iterates over a copy, so changes to the server's player list during this loop cannot
        // disturb the iteration.
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            PlayerDataCollector.PlayerData data = PlayerDataCollector.PLAYER_DATA.get(player.m_20148_());
            if (data == null) continue;
            int stored = HorrorManager.getStoredPhase(player.m_20148_());
            // A non-negative stored phase overrides the computed one; a negative value means none
            // is stored and the phase comes from the player data.
            int phase = stored >= 0 ? stored : HorrorManager.getPhase(data);
            if (phase >= 1 && player.f_19797_ % 40 == 0 && RANDOM.nextInt(3) == 0) {
                this.spawnBookshelfParticles(player);
            }
            if (LibraryDimension.isInLibrary(player)) {
                libraryPlayers.add(player);
                // At the standard 20 ticks per second this block runs about once a second, timed
                // by each player's own f_19797_ counter.
                if (player.f_19797_ % 20 == 0) {
                    LibraryDimension.consumeSecond(player.m_20148_());
                    this.scrubNaturalMobs(player.m_284548_(), player.m_20148_());
                    this.showExitHint(player);
                    this.playLibraryAmbience(player);
                    this.applyLibraryWeatherAnomalies(player, phase);
                    // Runs last, so the earlier per-second steps still act on this player before
                    // an escape or timeout is handled.
                    this.handleMazeState(player);
                }
            }
        }
        if (!libraryPlayers.isEmpty()) {
            this.applyCoopPressure(server, libraryPlayers);
        }
    }

    private void handleMazeState(ServerPlayer player) {
        // The exit is checked before the timeout, so reaching the exit in the same second the time
        // runs out still counts as an escape.
        if (LibraryDimension.isAtMazeExit(player)) {
            LibraryDimension.escapeLibrary(player);
        } else if (LibraryDimension.hasTimedOut(player.m_20148_())) {
            LibraryDimension.onMazeTimeout(player);
        }
    }

    private void showExitHint(ServerPlayer player) {
        BlockPos exit = LibraryDimension.getMazeExit(player.m_20148_());
        if (exit == null) return;
        long rem = LibraryDimension.getMillisRemaining(player.m_20148_());
        long sec = rem / 1000L;
        // Above 60 seconds the time is rounded up to whole minutes: 61 s shows "2m" and 125 s
        // shows "3m", while exactly 60 s shows "60s".
        String timeLeft = sec > 60L ? (long)Math.ceil((double)sec / 60.0) + "m" : sec + "s";
        player.m_5661_(
                Component.m_237113_("Exit: X " + exit.m_123341_() + " Z " + exit.m_123343_() + " | Time left: " + timeLeft)
                        .m_130940_(ChatFormatting.GRAY),
                true
        );
    }

    private void playLibraryAmbience(ServerPlayer player) {
        // Clamped at zero, so an overdrawn timer still counts as the last minute below.
        long sec = Math.max(0L, LibraryDimension.getMillisRemaining(player.m_20148_()) / 1000L);
        ServerLevel level = player.m_284548_();
        boolean hunterNear = !level.m_45976_(ShadowStalkerEntity.class, player.m_20191_().m_82400_(18.0)).isEmpty();
        boolean librarianNear = !level.m_45976_(LibrarianEntity.class, player.m_20191_().m_82400_(14.0)).isEmpty();
        boolean archivistNear = !level.m_45976_(ArchivistEntity.class, player.m_20191_().m_82400_(20.0)).isEmpty();

        // Checks run in a fixed priority order and each successful branch returns, so at most one
        // group of sounds plays per second. A failed roll falls through to the next check.
        if (hunterNear && RANDOM.nextInt(3) == 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_144087_, SoundSource.AMBIENT, 0.9F, 0.45F + RANDOM.nextFloat() * 0.2F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 0.7F, 0.7F + RANDOM.nextFloat() * 0.2F);
            if (RANDOM.nextInt(3) == 0) {
                level.m_5594_(null, player.m_20183_(), (SoundEvent) ModSounds.LIBRARY_STINGER.get(), SoundSource.AMBIENT, 0.4F, 0.92F + RANDOM.nextFloat() * 0.14F);
            }
            return;
        }
        if (librarianNear && RANDOM.nextInt(4) == 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.AMBIENT, 0.5F, 0.35F + RANDOM.nextFloat() * 0.25F);
            level.m_5594_(null, player.m_20183_(), (SoundEvent)SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.65F, 0.7F + RANDOM.nextFloat() * 0.2F);
            return;
        }
        if (archivistNear && RANDOM.nextInt(3) == 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215766_, SoundSource.HOSTILE, 1.0F, 0.55F + RANDOM.nextFloat() * 0.15F);
            return;
        }
        if (sec <= 60L && RANDOM.nextInt(3) == 0) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.AMBIENT, 0.5F, 0.45F + RANDOM.nextFloat() * 0.2F);
            level.m_5594_(null, player.m_20183_(), (SoundEvent)SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.7F, 0.55F + RANDOM.nextFloat() * 0.2F);
            if (RANDOM.nextInt(2) == 0) {
                level.m_5594_(null, player.m_20183_(), (SoundEvent) ModSounds.LIBRARY_STINGER.get(), SoundSource.AMBIENT, 0.36F, 0.9F + RANDOM.nextFloat() * 0.2F);
            }
        } else if (RANDOM.nextInt(6) == 0) {
            level.m_5594_(null, player.m_20183_(), (SoundEvent)SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.45F, 0.75F + RANDOM.nextFloat() * 0.25F);
            if (RANDOM.nextInt(8) == 0) {
                level.m_5594_(null, player.m_20183_(), (SoundEvent) ModSounds.LIBRARY_STINGER.get(), SoundSource.AMBIENT, 0.3F, 0.94F + RANDOM.nextFloat() * 0.12F);
            }
        }
    }

    private void applyLibraryWeatherAnomalies(ServerPlayer player, int phase) {
        // Phases below 5 get nothing; phase 6 and above add two rarer effects.
        if (phase < 5) return;
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        if (RANDOM.nextInt(3) == 0) {
            level.m_8624_(player, ParticleTypes.f_123783_, false, (double)pos.m_123341_() + 0.5, (double)pos.m_123342_() + 1.8, (double)pos.m_123343_() + 0.5,
                    14 + RANDOM.nextInt(10), 2.8, 1.2, 2.8, 0.002);
        }
        if (phase >= 6 && RANDOM.nextInt(10) == 0) {
            level.m_8624_(player, ParticleTypes.f_123762_, false, (double)pos.m_123341_() + 0.5, (double)pos.m_123342_() + 1.2, (double)pos.m_123343_() + 0.5,
                    24, 1.4, 0.8, 1.4, 0.01);
        }
        if (phase >= 6 && RANDOM.nextInt(12) == 0) {
            level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.WEATHER, 0.22F, 0.6F + RANDOM.nextFloat() * 0.2F);
        }
    }

    // Groups of two or more drain time faster and periodically draw a stalker onto one member.
    private void applyCoopPressure(MinecraftServer server, List<ServerPlayer> libraryPlayers) {
        if (libraryPlayers.size() < 2) return;
        // The cadence follows the first player's tick counter, so a change in list order can shift
        // when these steps fire.
        ServerPlayer anchor = libraryPlayers.get(0);
        // One extra consumeSecond call per player every 60 ticks, on top of the three calls the
        // per-second step makes in the same span.
        if (anchor.f_19797_ % 60 == 0) {
            for (ServerPlayer p : libraryPlayers) {
                LibraryDimension.consumeSecond(p.m_20148_());
            }
        }
        if (anchor.f_19797_ % 300 == 0) {
            ServerPlayer target = libraryPlayers.get(RANDOM.nextInt(libraryPlayers.size()));
            ShadowStalkerEntity stalker = (ShadowStalkerEntity) ((EntityType)ModEntities.SHADOW_STALKER.get()).m_20615_(target.m_284548_());
            if (stalker != null) {
                // The offset is in [-4, 4) blocks on X and Z, at the target's own height.
                stalker.m_6034_(target.m_20185_() + (RANDOM.nextDouble() - 0.5) * 8.0, target.m_20186_(), target.m_20189_() + (RANDOM.nextDouble() - 0.5) * 8.0);
                target.m_284548_().m_7967_(stalker);
            }
            for (ServerPlayer p : libraryPlayers) {
                p.m_213846_(Component.m_237113_("The shelves notice the group. Pressure increases.")
                        .m_130944_(new ChatFormatting[]{ChatFormatting.DARK_RED, ChatFormatting.ITALIC}));
            }
        }
    }

    // Removes every mob around the library center except librarians and archivists.
    private void scrubNaturalMobs(ServerLevel level, UUID playerId) {
        BlockPos center = LibraryDimension.getLibraryCenter(playerId);
        if (center == null) return;
        // The box is the center block grown by 42 on every side, 85 blocks across.
        for (Mob mob : level.m_45976_(Mob.class, new AABB(center).m_82400_(42.0))) {
            if (mob instanceof LibrarianEntity || mob instanceof ArchivistEntity) {
                continue;
            }
            mob.m_146870_();
        }
    }

    private void spawnBookshelfParticles(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos center = player.m_20183_();
        // This scans 17 × 9 × 17 = 2601 positions, and each matching block emits particles with a
        // 1-in-15 chance.
        for (int dx = -8; dx <= 8; ++dx) {
            for (int dy = -4; dy <= 4; ++dy) {
                for (int dz = -8; dz <= 8; ++dz) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (!level.m_8055_(pos).m_60713_(Blocks.f_50078_) || RANDOM.nextInt(15) != 0) {
                        continue;
                    }
                    level.m_8624_(player, RANDOM.nextBoolean() ? ParticleTypes.f_123809_ : ParticleTypes.f_123746_, false, (double)pos.m_123341_() + 0.5, (double)pos.m_123342_() + 1.0, (double)pos.m_123343_() + 0.5, 2, 0.3, 0.3, 0.3, 0.02);
                }
            }
        }
    }
}
