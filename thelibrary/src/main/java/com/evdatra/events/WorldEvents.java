/*
 * Forge event handlers that enforce the Library dimension's rules and drive its timed maze. Block
 * breaking there is cancelled, and a death there is cancelled and turned into a penalty. On each
 * END server tick, every online player's collected data and horror phase are read and bookshelf
 * particles are added from phase 1 onward. Once per second, each player in the Library spends a
 * second of maze time, has stray mobs cleared, sees the exit hint, hears ambience, gets
 * phase-based anomalies and is checked for exit or timeout. Players found in the Library are
 * gathered during that loop and passed to the group pressure step afterwards.
 */
package com.evdatra.events;

import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;
import com.evdatra.dimension.LibraryDimension;
import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.init.ModEntities;
import com.evdatra.init.ModSounds;
import com.evdatra.network.DeathMusicDipPacket;
import com.evdatra.network.ModNetwork;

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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The handlers are instance methods, so an instance must be registered on the event bus for them
 * to fire.
 */
public class WorldEvents {

    /**
     * One Random is shared by every handler; each roll below is a uniform pick, so nextInt(3)==0
     * is a one-in-three chance.
     */
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server-side players are handled; any other breaker passes through untouched.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!LibraryDimension.isInLibrary(player)) return;

        // Blocks cannot be broken inside the Library
        event.setCanceled(true);

        player.m_213846_(Component.m_237113_("The stacks do not yield.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    @SubscribeEvent
    public void onLibraryDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!LibraryDimension.isInLibrary(player)) return;

        // Prevent death: restore 35% of max health, halve the remaining time and return to the maze start.
        event.setCanceled(true);
        // Math.max keeps the value at 2.0 or more: a maximum of 20 gives 7.0, while a maximum of 4
        // gives 1.4, which is raised to 2.0.
        player.m_21153_(Math.max(2.0f, player.m_21233_() * 0.35f));
        player.m_20095_();

        long remaining = LibraryDimension.getMillisRemaining(player.m_20148_());
        // Integer halving rounds down, so 90,001 ms left becomes 45,000 ms; later ticks read this
        // value for the hint and the timeout check.
        LibraryDimension.setMillisRemaining(player.m_20148_(), remaining / 2L);

        BlockPos start = LibraryDimension.getMazeStart(player.m_20148_());
        // With no recorded start the player stays where they fell, still healed and with their
        // time halved.
        if (start != null) {
            player.m_8999_(player.m_284548_(),
                    start.m_123341_() + 0.5,
                    start.m_123342_() + 1,
                    start.m_123343_() + 0.5,
                    player.m_146908_(),
                    player.m_146909_());
        }

        // Lasts 60 ticks (three seconds) at amplifier 0, marked ambient and without visible
        // particles.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, true, false));
        player.m_213846_(Component.m_237113_("The Library rejects death. Returned to start. Time halved.")
            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        // The packet goes only to the dying player, carrying 80 as its parameter.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DeathMusicDipPacket(80));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so the work happens once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        List<ServerPlayer> libraryPlayers = new ArrayList<>();
        // The loop walks a copy of the player list, so changes made to the server's list during
        // the pass cannot break the iteration.
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            PlayerDataCollector.PlayerData data =
                    PlayerDataCollector.PLAYER_DATA.get(player.m_20148_());
            // Players without collected data are skipped entirely, including the Library steps and
            // group pressure.
            if (data == null) continue;

            // The stored phase when there is one, else the one computed from the player data.
            int phase = HorrorManager.getPhase(player.m_20148_(), data);

            // Bookshelf stutter particles from horror phase 1 onward
            if (phase >= 1 && player.f_19797_ % 40 == 0) {
                // A one-in-three roll on every 40th tick gives about one burst per 120 ticks.
                if (RANDOM.nextInt(3) == 0) {
                    spawnBookshelfParticles(player);
                }
            }

            if (LibraryDimension.isInLibrary(player)) {
                libraryPlayers.add(player);
                // Each player's own counter sets this one-second cadence, so different players are
                // not in step with each other.
                if (player.f_19797_ % 20 == 0) {
                    // Time is spent before handleMazeState runs, so the timeout check in the same
                    // pass already sees the second just taken.
                    LibraryDimension.consumeSecond(player.m_20148_());
                    scrubNaturalMobs(player.m_284548_(), player.m_20148_());
                    showExitHint(player);
                    playLibraryAmbience(player);
                    applyLibraryWeatherAnomalies(player, phase);
                    handleMazeState(player);
                }
            }
        }
        // This runs every tick while anyone is in the Library; applyCoopPressure needs two or more
        // players and applies its own tick filters.
        if (!libraryPlayers.isEmpty()) {
            applyCoopPressure(server, libraryPlayers);
        }
    }

    private void handleMazeState(ServerPlayer player) {
        // The exit is checked first and returns, so a player standing on the exit as time runs out
        // escapes rather than timing out.
        if (LibraryDimension.isAtMazeExit(player)) {
            LibraryDimension.escapeLibrary(player);
            return;
        }

        if (LibraryDimension.hasTimedOut(player.m_20148_())) {
            LibraryDimension.onMazeTimeout(player);
        }
    }

    private void showExitHint(ServerPlayer player) {
        BlockPos exit = LibraryDimension.getMazeExit(player.m_20148_());
        if (exit == null) return;

        long rem = LibraryDimension.getMillisRemaining(player.m_20148_());
        long sec = rem / 1000L;
        // Above 60 seconds, minutes are rounded up: 61 s shows 2m and 125 s shows 3m. At 60 s or
        // less, seconds are shown, so exactly 60 s reads 60s.
        String timeLeft = sec > 60L ? ((long) Math.ceil(sec / 60.0) + "m") : (sec + "s");

        player.m_5661_(Component.m_237113_(
            "Exit: X " + exit.m_123341_() + " Z " + exit.m_123343_() + " | Time left: " + timeLeft
        ).m_130940_(ChatFormatting.GRAY), true);

        // Two particle bursts mark the exit every second: 28 particles centred 1.2 above the exit
        // block and 18 centred 1.5 above it.
        player.m_284548_().m_8624_(player, ParticleTypes.f_123745_, true,
            exit.m_123341_() + 0.5, exit.m_123342_() + 1.2, exit.m_123343_() + 0.5,
            28, 0.45, 0.8, 0.45, 0.04);

        player.m_284548_().m_8624_(player, ParticleTypes.f_123810_, true,
            exit.m_123341_() + 0.5, exit.m_123342_() + 1.5, exit.m_123343_() + 0.5,
            18, 0.35, 1.0, 0.35, 0.03);

    }

    private void playLibraryAmbience(ServerPlayer player) {
        // Negative remaining time is clamped to 0, so it counts as the low-time case below.
        long sec = Math.max(0L, LibraryDimension.getMillisRemaining(player.m_20148_()) / 1000L);
        ServerLevel level = player.m_284548_();

        // Each presence test uses its own radius around the player's box: 18 for stalkers, 14 for
        // librarians and 20 for archivists.
        boolean hunterNear = !level.m_45976_(ShadowStalkerEntity.class,
                player.m_20191_().m_82400_(18.0)).isEmpty();
        boolean librarianNear = !level.m_45976_(LibrarianEntity.class,
            player.m_20191_().m_82400_(14.0)).isEmpty();
        boolean archivistNear = !level.m_45976_(ArchivistEntity.class,
            player.m_20191_().m_82400_(20.0)).isEmpty();

        // Branches are tried in priority order, and a successful one returns. A failed roll falls
        // through, so a nearby stalker whose roll misses can still let the librarian branch play.
        // The stinger in this branch needs two one-in-three rolls, one chance in nine per second.
        if (hunterNear && RANDOM.nextInt(3) == 0) {
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_144087_,
                    SoundSource.AMBIENT, 0.9f, 0.45f + RANDOM.nextFloat() * 0.2f);
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_215762_,
                    SoundSource.HOSTILE, 0.7f, 0.7f + RANDOM.nextFloat() * 0.2f);
            if (RANDOM.nextInt(3) == 0) {
                level.m_5594_(null, player.m_20183_(),
                        ModSounds.LIBRARY_STINGER.get(),
                        SoundSource.AMBIENT, 0.8f, 0.92f + RANDOM.nextFloat() * 0.14f);
            }
            return;
        }

        if (librarianNear && RANDOM.nextInt(4) == 0) {
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11713_,
                SoundSource.AMBIENT, 0.5f, 0.35f + RANDOM.nextFloat() * 0.25f);
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11689_.m_203334_(),
                SoundSource.AMBIENT, 0.65f, 0.7f + RANDOM.nextFloat() * 0.2f);
            return;
        }

        if (archivistNear && RANDOM.nextInt(3) == 0) {
            level.m_5594_(null, player.m_20183_(),
                SoundEvents.f_215766_,
                SoundSource.HOSTILE, 1.0f, 0.55f + RANDOM.nextFloat() * 0.15f);
            return;
        }

        // At 60 s or less, if the one-in-three roll fails, the else branch below still gets its
        // one-in-six roll.
        if (sec <= 60L && RANDOM.nextInt(3) == 0) {
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_276532_,
                    SoundSource.AMBIENT, 0.5f, 0.45f + RANDOM.nextFloat() * 0.2f);
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11689_.m_203334_(),
                    SoundSource.AMBIENT, 0.7f, 0.55f + RANDOM.nextFloat() * 0.2f);
            if (RANDOM.nextInt(2) == 0) {
                level.m_5594_(null, player.m_20183_(),
                    ModSounds.LIBRARY_STINGER.get(),
                    SoundSource.AMBIENT, 0.72f, 0.9f + RANDOM.nextFloat() * 0.2f);
            }
        } else if (RANDOM.nextInt(6) == 0) {
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11689_.m_203334_(),
                    SoundSource.AMBIENT, 0.45f, 0.75f + RANDOM.nextFloat() * 0.25f);
            // This stinger needs one in six and then one in eight, so one chance in 48 per second.
            if (RANDOM.nextInt(8) == 0) {
                level.m_5594_(null, player.m_20183_(),
                        ModSounds.LIBRARY_STINGER.get(),
                        SoundSource.AMBIENT, 0.6f, 0.94f + RANDOM.nextFloat() * 0.12f);
            }
        }
    }

    private void applyLibraryWeatherAnomalies(ServerPlayer player, int phase) {
        // Nothing happens below phase 5. Phase 5 gets only the first particle roll, and phase 6
        // and above get all three rolls.
        if (phase < 5) return;
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        if (RANDOM.nextInt(3) == 0) {
            // The particle count ranges from 14 to 23.
            level.m_8624_(player, ParticleTypes.f_123783_, false, pos.m_123341_() + 0.5, pos.m_123342_() + 1.8, pos.m_123343_() + 0.5,
                    14 + RANDOM.nextInt(10), 2.8, 1.2, 2.8, 0.002);
        }
        if (phase >= 6 && RANDOM.nextInt(10) == 0) {
            level.m_8624_(player, ParticleTypes.f_123762_, false, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5,
                    24, 1.4, 0.8, 1.4, 0.01);
        }
        if (phase >= 6 && RANDOM.nextInt(12) == 0) {
            level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.WEATHER, 0.22F, 0.6F + RANDOM.nextFloat() * 0.2F);
        }
    }

    // Groups of two or more drain time faster and periodically draw a stalker onto one member.
    private void applyCoopPressure(MinecraftServer server, List<ServerPlayer> libraryPlayers) {
        if (libraryPlayers.size() < 2) return;
        // The first listed player's tick counter sets the cadence, so timing shifts if the list
        // order or its first member changes.
        ServerPlayer anchor = libraryPlayers.get(0);
        // Every 60 anchor ticks, each member loses one more second on top of the tick loop's one
        // per second, so three seconds of play cost four.
        if (anchor.f_19797_ % 60 == 0) {
            for (ServerPlayer p : libraryPlayers) {
                LibraryDimension.consumeSecond(p.m_20148_());
            }
        }
        if (anchor.f_19797_ % 300 == 0) {
            // The target is picked uniformly from the group.
            ServerPlayer target = libraryPlayers.get(RANDOM.nextInt(libraryPlayers.size()));
            ShadowStalkerEntity stalker = ModEntities.SHADOW_STALKER.get().m_20615_(target.m_284548_());
            // If creation returns null, the spawn is skipped but the group message below is still
            // sent.
            if (stalker != null) {
                // The x and z offsets each fall in [-4, 4) blocks around the target, and the
                // height equals the target's.
                stalker.m_6034_(target.m_20185_() + (RANDOM.nextDouble() - 0.5) * 8.0, target.m_20186_(), target.m_20189_() + (RANDOM.nextDouble() - 0.5) * 8.0);
                target.m_284548_().m_7967_(stalker);
            }
            for (ServerPlayer p : libraryPlayers) {
                p.m_213846_(Component.m_237113_("The shelves notice the group. Pressure increases.")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            }
        }
    }

    /**
     * Each second, every Mob within 42 blocks of this player's library centre is removed, except
     * Librarians, Archivists and Shadow Stalkers.
     */
    private void scrubNaturalMobs(ServerLevel level, UUID playerId) {
        // Without a recorded centre for this player, nothing is removed.
        BlockPos center = LibraryDimension.getLibraryCenter(playerId);
        if (center == null) return;

        // new AABB(center) spans the single centre block; inflating it by 42 on every side gives a
        // cube 85 blocks wide.
        List<Mob> nearby = level.m_45976_(Mob.class,
                new AABB(center).m_82400_(42.0));

        // This runs once per second for each player in the Library, so a level holding several
        // centres is scrubbed around each one.
        for (Mob mob : nearby) {
            if (mob instanceof LibrarianEntity || mob instanceof ArchivistEntity || mob instanceof ShadowStalkerEntity) {
                continue;
            }
            mob.m_146870_();
        }
    }

    private void spawnBookshelfParticles(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Scan a small radius around the player for bookshelves
        BlockPos center = player.m_20183_();
        // The scan covers 17 × 9 × 17 = 2,601 positions around the player.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -8; dz <= 8; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    // Each matching block gets its own one-in-fifteen roll, so 30 such blocks
                    // yield about two puffs per burst.
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50078_)
                            && RANDOM.nextInt(15) == 0) {
                        // Each hit spawns two particles centred on the block's top face, with the
                        // type chosen by a coin flip.
                        level.m_8624_(player,
                                RANDOM.nextBoolean()
                                        ? ParticleTypes.f_123809_
                                        : ParticleTypes.f_123746_,
                                false,
                                pos.m_123341_() + 0.5,
                                pos.m_123342_() + 1.0,
                                pos.m_123343_() + 0.5,
                                2, 0.3, 0.3, 0.3, 0.02);
                    }
                }
            }
        }
    }
}
