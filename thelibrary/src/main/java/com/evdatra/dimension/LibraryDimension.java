/*
 * Sends a player into their own maze in the library level and tracks the run until they escape or
 * time runs out. sendToLibrary records where the player came from and builds a fresh 21 by 21 cell
 * maze at a random center. It then fills some wall blocks with book-filled shelves, places an exit
 * marker, moves the player to the start and schedules mob spawns. Per-player run state lives in
 * static maps keyed by player UUID, which the timer methods, position checks and exit and timeout
 * handlers all read. escapeLibrary and the archiving timeout path end with cleanup, which drops
 * that player's entries; the other timeout path keeps the run and restarts it from the start.
 */
package com.evdatra.dimension;

import com.evdatra.core.ArchiveLockManager;
import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.init.ModEntities;
import com.evdatra.items.LoreBookGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LibraryDimension {
    /**
     * Key for the level with id thelibrary:the_library; sendToLibrary looks the level up on the
     * server with it, and isInLibrary compares the player's current level against it.
     */
    public static final ResourceKey<Level> LIBRARY_LEVEL = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("thelibrary", "the_library")
    );

    private static final Random RANDOM = new Random();
    /**
     * Run length of 240 seconds, used for both the wall-clock timer (240000 ms) and the effect
     * duration in ticks (240 * 20 = 4800).
     */
    private static final int MAZE_DURATION_SECONDS = 4 * 60;
    /**
     * Width of one maze cell in blocks; every grid-to-cell conversion uses a stride of
     * MAZE_CELL_SIZE + 1 (4) to leave room for the one-block wall.
     */
    private static final int MAZE_CELL_SIZE = 3;
    /**
     * Chooses between archiving and kicking the player or restarting the maze when onMazeTimeout
     * runs; it is global, not per player.
     */
    private static boolean archiveWorldOnTimeout = true;

    /**
     * The per-player maps below are filled together in sendToLibrary and emptied together in
     * cleanup, so a player has entries in all of them or in none, apart from the exit marker,
     * whose creation can be skipped.
     */
    private static final Map<UUID, BlockPos> originalPositions = new HashMap<>();
    private static final Map<UUID, ResourceKey<Level>> originalDimensions = new HashMap<>();
    private static final Map<UUID, BlockPos> libraryCenters = new HashMap<>();
    private static final Map<UUID, Long> entryTimes = new HashMap<>();
    private static final Map<UUID, BlockPos> mazeStarts = new HashMap<>();
    private static final Map<UUID, BlockPos> mazeExits = new HashMap<>();
    private static final Map<UUID, Long> remainingMillisOverride = new HashMap<>();
    private static final Map<UUID, UUID> exitMarkerEntities = new HashMap<>();

    public static void setArchiveWorldOnTimeout(boolean enabled) {
        archiveWorldOnTimeout = enabled;
    }

    public static boolean isArchiveWorldOnTimeout() {
        return archiveWorldOnTimeout;
    }

    /**
     * Where the level is missing the player gets an error message and no state is recorded. The
     * origin position and dimension are stored before the teleport, so escapeLibrary can return
     * the player there. A second call overwrites the earlier run's entries.
     */
    public static void sendToLibrary(ServerPlayer player) {
        ServerLevel originLevel = player.m_284548_();
        ServerLevel libraryLevel = player.m_20194_().m_129880_(LIBRARY_LEVEL);
        if (libraryLevel == null) {
            player.m_213846_(Component.m_237113_("The Library dimension is missing.").m_130940_(ChatFormatting.RED));
            return;
        }

        originalPositions.put(player.m_20148_(), player.m_20183_().m_7949_());
        originalDimensions.put(player.m_20148_(), originLevel.m_46472_());

        // Center X and Z are each drawn from -4000 to 3999 at Y 40, so separate players' mazes
        // usually land apart.
        BlockPos center = new BlockPos(RANDOM.nextInt(8000) - 4000, 40, RANDOM.nextInt(8000) - 4000);
        MazeData maze = buildLibraryMaze(libraryLevel, center, 21, 21);
        libraryCenters.put(player.m_20148_(), center);
        mazeStarts.put(player.m_20148_(), maze.start());
        mazeExits.put(player.m_20148_(), maze.exit());
        entryTimes.put(player.m_20148_(), System.currentTimeMillis());
        // Dropping any old override puts the new run back on the wall-clock timer started just
        // above.
        remainingMillisOverride.remove(player.m_20148_());

        populateWallLoreShelves(libraryLevel, center, player.m_7755_().getString());
        spawnExitGlowMarker(libraryLevel, player.m_20148_(), maze.exit());

        player.m_8999_(libraryLevel, maze.start().m_123341_() + 0.5, maze.start().m_123342_() + 1, maze.start().m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, MAZE_DURATION_SECONDS * 20, 0, true, false));
        player.m_213846_(Component.m_237113_("You have 4 minutes. Reach the glowing exit.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("Exit marker: X " + maze.exit().m_123341_() + " Z " + maze.exit().m_123343_())
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // The spawns are queued as a server task instead of being run inline, so they happen after
        // this method and the teleport have finished.
        player.m_20194_().execute(() -> spawnLibraryEntities(libraryLevel, center, player));
    }

    /**
     * Fills the carved grid with a depth-first maze, then writes it into the world: a floor layer
     * at the center's Y, walls or air up to the top, lighting and a ceiling. With 21 cells per
     * side the grid is 21 * 4 - 1 = 83 blocks, so halfW is 41 and x runs from -41 to 41.
     */
    private static MazeData buildLibraryMaze(ServerLevel level, BlockPos center, int cellCountX, int cellCountZ) {
        // Each cell is MAZE_CELL_SIZE blocks wide, separated by one-block walls
        int gridWidth = cellCountX * (MAZE_CELL_SIZE + 1) - 1;
        int gridDepth = cellCountZ * (MAZE_CELL_SIZE + 1) - 1;
        int halfW = gridWidth / 2;
        int halfD = gridDepth / 2;
        // Walls reach from one block above the floor up to one below m_151558_, the same Y that
        // moveCeilingToBuildHeight later covers with its ceiling layer.
        int mazeHeight = level.m_151558_() - center.m_123342_() - 1;

        // carved is indexed by grid column (0 to 82), while visited is indexed by cell (0 to 20).
        boolean[][] carved = new boolean[gridWidth][gridDepth];
        boolean[][] visited = new boolean[cellCountX][cellCountZ];
        carve(0, 0, visited, carved, cellCountX, cellCountZ);

        BlockState floor = Blocks.f_50745_.m_49966_();
        BlockState wall = Blocks.f_50078_.m_49966_();

        for (int x = -halfW; x <= halfW; x++) {
            for (int z = -halfD; z <= halfD; z++) {
                int gx = x + halfW;
                int gz = z + halfD;
                // The outer ring is always wall, even where a cell in the last row or column was
                // carved; cell 20 spans grid 80 to 82, and column 82 is perimeter.
                boolean isPerimeter = x == -halfW || x == halfW || z == -halfD || z == halfD;
                boolean isHall = !isPerimeter && carved[gx][gz];

                level.m_7731_(center.m_7918_(x, 0, z), floor, 3);
                for (int h = 1; h <= mazeHeight; h++) {
                    level.m_7731_(center.m_7918_(x, h, z), isHall ? Blocks.f_50016_.m_49966_() : wall, 3);
                }
            }
        }

        // Lighting must run after the walls exist, because it checks the block below each torch
        // spot and the spot itself.
        addLibraryLighting(level, center, carved, halfW, halfD);
        moveCeilingToBuildHeight(level, center, halfW, halfD);

        int startLocalX = 1;
        int startLocalZ = 1;
        // Local (1, 1) lies inside cell 0 and (81, 81) inside cell 20, both one block in from the
        // perimeter, so start and exit are at opposite corners.
        int exitLocalX = gridWidth - 1 - 1;
        int exitLocalZ = gridDepth - 1 - 1;

        BlockPos start = center.m_7918_(startLocalX - halfW, 0, startLocalZ - halfD);
        BlockPos exit = center.m_7918_(exitLocalX - halfW, 0, exitLocalZ - halfD);

        // Clear both columns unconditionally so the start and exit stay open whatever the carve
        // produced, below the ceiling layer.
        for (int h = 1; h < mazeHeight; h++) {
            level.m_7731_(start.m_7918_(0, h, 0), Blocks.f_50016_.m_49966_(), 3);
            level.m_7731_(exit.m_7918_(0, h, 0), Blocks.f_50016_.m_49966_(), 3);
        }

        // The exit's floor block is replaced with a different block, at the same Y as the floor.
        level.m_7731_(exit, Blocks.f_50735_.m_49966_(), 3);
        return new MazeData(start, exit);
    }

    /**
     * Recursive backtracker: marks the cell, opens it, then visits unvisited neighbours in
     * shuffled order, opening the wall between each pair first. Every cell is reached exactly
     * once, so the passages form a tree with one route between any two cells. The recursion can go
     * as deep as the cell count (441 for 21 by 21).
     */
    private static void carve(int cx, int cz, boolean[][] visited, boolean[][] carved, int maxX, int maxZ) {
        visited[cx][cz] = true;
        carveCellBlock(carved, cx, cz);
        // A fresh mutable list each call, because Collections.shuffle reorders it in place.
        List<int[]> dirs = new ArrayList<>(List.of(new int[]{1, 0}, new int[]{-1, 0}, new int[]{0, 1}, new int[]{0, -1}));
        Collections.shuffle(dirs);
        for (int[] d : dirs) {
            int nx = cx + d[0];
            int nz = cz + d[1];
            // Skips neighbours off the grid or already in the tree, so no loops are cut.
            if (nx < 0 || nz < 0 || nx >= maxX || nz >= maxZ || visited[nx][nz]) {
                continue;
            }
            carvePassageBlock(carved, cx, cz, nx, nz);
            carve(nx, nz, visited, carved, maxX, maxZ);
        }
    }

    /**
     * Cell (cx, cz) covers grid squares from 4*cx to 4*cx+2 on each axis; for cx = 2 that is
     * columns 8 to 10.
     */
    private static void carveCellBlock(boolean[][] carved, int cx, int cz) {
        int baseX = cx * (MAZE_CELL_SIZE + 1);
        int baseZ = cz * (MAZE_CELL_SIZE + 1);
        for (int dx = 0; dx < MAZE_CELL_SIZE; dx++) {
            for (int dz = 0; dz < MAZE_CELL_SIZE; dz++) {
                carved[baseX + dx][baseZ + dz] = true;
            }
        }
    }

    /**
     * Opens the wall line between two adjacent cells along the full 3-block width of the shared
     * side.
     */
    private static void carvePassageBlock(boolean[][] carved, int cx, int cz, int nx, int nz) {
        int baseX = cx * (MAZE_CELL_SIZE + 1);
        int baseZ = cz * (MAZE_CELL_SIZE + 1);
        // Moving east, the wall is the column just past this cell: cx = 2 gives baseX 8 and wall
        // column 11.
        if (nx > cx) {
            int wallX = baseX + MAZE_CELL_SIZE;
            for (int dz = 0; dz < MAZE_CELL_SIZE; dz++) carved[wallX][baseZ + dz] = true;
        } else if (nx < cx) {
            // Moving west, the wall is the column just past the neighbour: nx = 1 gives 4 + 3 = 7,
            // one block before this cell's base of 8.
            int wallX = (nx * (MAZE_CELL_SIZE + 1)) + MAZE_CELL_SIZE;
            for (int dz = 0; dz < MAZE_CELL_SIZE; dz++) carved[wallX][baseZ + dz] = true;
        } else if (nz > cz) {
            int wallZ = baseZ + MAZE_CELL_SIZE;
            for (int dx = 0; dx < MAZE_CELL_SIZE; dx++) carved[baseX + dx][wallZ] = true;
        } else if (nz < cz) {
            int wallZ = (nz * (MAZE_CELL_SIZE + 1)) + MAZE_CELL_SIZE;
            for (int dx = 0; dx < MAZE_CELL_SIZE; dx++) carved[baseX + dx][wallZ] = true;
        }
    }

    /**
     * Places a light block on carved squares where (gx + gz) is a multiple of 9, skipping the
     * outermost grid ring. Grid indices are shifted back by halfW and halfD to world offsets.
     */
    private static void addLibraryLighting(ServerLevel level, BlockPos center, boolean[][] carved, int halfW, int halfD) {
        int width = carved.length;
        int depth = carved[0].length;
        for (int gx = 1; gx < width - 1; gx++) {
            for (int gz = 1; gz < depth - 1; gz++) {
                if (!carved[gx][gz]) continue;
                if ((gx + gz) % 9 != 0) continue;
                int x = gx - halfW;
                int z = gz - halfD;
                BlockPos torchPos = center.m_7918_(x, 1, z);
                BlockPos below = torchPos.m_7495_();
                // Only placed into air resting on a non-air block, so nothing overwrites a wall
                // and nothing hangs in the air.
                if (level.m_8055_(torchPos).m_60795_() && !level.m_8055_(below).m_60795_()) {
                    level.m_7731_(torchPos, Blocks.f_50139_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Lays the floor block across the whole 83 by 83 square at ceilingY, which is the last layer
     * the wall loop wrote.
     */
    private static void moveCeilingToBuildHeight(ServerLevel level, BlockPos center, int halfW, int halfD) {
        int ceilingY = level.m_151558_() - 1;
        for (int x = -halfW; x <= halfW; x++) {
            for (int z = -halfD; z <= halfD; z++) {
                level.m_7731_(new BlockPos(center.m_123341_() + x, ceilingY, center.m_123343_() + z), Blocks.f_50745_.m_49966_(), 3);
            }
        }
    }

    /**
     * Builds 58 books (18 + 24 + 8 + 8), shuffles them, and turns randomly chosen wall blocks into
     * chiseled shelves filled from that list. Candidates come from Y 1 to 3 above the floor: the
     * outer ring at offset 41, which matches halfW for the 21-cell maze, and any interior wall
     * blocks.
     */
    private static void populateWallLoreShelves(ServerLevel level, BlockPos center, String playerName) {
        List<ItemStack> books = new ArrayList<>();
        for (int i = 0; i < 18; i++) books.add(LoreBookGenerator.generateLibraryLoreBook(playerName));
        for (int i = 0; i < 24; i++) books.add(LoreBookGenerator.generateArchivedVictimFile());
        for (int i = 0; i < 8; i++) books.add(LoreBookGenerator.generatePhase1Book());
        for (int i = 0; i < 8; i++) books.add(LoreBookGenerator.generatePhase2Book(playerName));
        Collections.shuffle(books);

        int half = 41;
        List<BlockPos> perimeterCandidates = new ArrayList<>();
        List<BlockPos> interiorCandidates = new ArrayList<>();

        // Per layer the ring adds 83 * 2 + 81 * 2 = 328 positions, so 984 across the three layers,
        // with corners listed once.
        for (int y = 1; y <= 3; y++) {
            for (int x = -half; x <= half; x++) {
                perimeterCandidates.add(center.m_7918_(x, y, -half));
                perimeterCandidates.add(center.m_7918_(x, y, half));
            }
            for (int z = -half + 1; z <= half - 1; z++) {
                perimeterCandidates.add(center.m_7918_(-half, y, z));
                perimeterCandidates.add(center.m_7918_(half, y, z));
            }
            for (int x = -half + 1; x <= half - 1; x++) {
                for (int z = -half + 1; z <= half - 1; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50078_)) {
                        interiorCandidates.add(pos);
                    }
                }
            }
        }

        // Shuffling spreads each list's shelves, and so the book order, across the maze instead of
        // running in scan order.
        Collections.shuffle(perimeterCandidates);
        Collections.shuffle(interiorCandidates);

        int bookIndex = 0;
        for (BlockPos pos : perimeterCandidates) {
            // Ring positions were collected unfiltered, so only those that are still walls are
            // used.
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50078_)) continue;
            // Roughly 20 percent of eligible ring blocks become shelves, against 7 percent of
            // interior ones below.
            if (RANDOM.nextDouble() > 0.20D) continue;
            // A wall with no air beside it gets no shelf, since the shelf would face into solid
            // blocks.
            Direction facing = facingTowardNearestOpenPath(level, pos);
            if (facing == null) continue;
            placeLoreShelf(level, pos, facing, books, bookIndex);
            // Each shelf starts one book later in the shuffled list, wrapping after the last of
            // the 58.
            bookIndex = (bookIndex + 1) % books.size();
        }

        for (BlockPos pos : interiorCandidates) {
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50078_)) continue;
            if (RANDOM.nextDouble() > 0.07D) continue;
            Direction facing = facingTowardNearestOpenPath(level, pos);
            if (facing == null) continue;
            placeLoreShelf(level, pos, facing, books, bookIndex);
            bookIndex = (bookIndex + 1) % books.size();
        }
    }

    /**
     * Among the four horizontal sides with air in front, picks the one whose front block has the
     * most air neighbours, so shelves face open corridor rather than dead ends. Ties keep the
     * earliest side in north, south, east, west order because the comparison is strict. The
     * shelf's own position is a neighbour of every front block but never counts, since it is not
     * air.
     */
    private static Direction facingTowardNearestOpenPath(ServerLevel level, BlockPos shelfPos) {
        Direction best = null;
        int bestScore = -1;
        for (Direction dir : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            BlockPos front = shelfPos.m_121945_(dir);
            if (!level.m_8055_(front).m_60795_()) continue;
            int openScore = 0;
            for (Direction side : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
                if (level.m_8055_(front.m_121945_(side)).m_60795_()) openScore++;
            }
            if (openScore > bestScore) {
                bestScore = openScore;
                best = dir;
            }
        }
        return best;
    }

    /**
     * Sets a chiseled shelf facing face, then inserts 1 to 3 books taken in a row from seedIndex.
     * Each book goes into a random slot from 0 to 5, picked independently, so a later book can
     * land in a slot already filled and replace it.
     */
    private static void placeLoreShelf(ServerLevel level, BlockPos pos, Direction face, List<ItemStack> books, int seedIndex) {
        level.m_7731_(pos, Blocks.f_244299_.m_49966_().m_61124_(BlockStateProperties.f_61374_, face), 3);
        if (level.m_7702_(pos) instanceof ChiseledBookShelfBlockEntity shelf) {
            int booksToInsert = 1 + RANDOM.nextInt(3);
            for (int s = 0; s < booksToInsert; s++) {
                ItemStack item = books.get((seedIndex + s) % books.size());
                shelf.m_6836_(RANDOM.nextInt(6), item.m_41777_());
            }
            shelf.m_6596_();
        }
    }

    /**
     * Any marker from an earlier run is looked up in this same level and removed before a new one
     * is made, so repeated entries keep one marker per player. The stand is placed centred one
     * block above the exit, named EXIT in bold gold, and configured with the flags below. Its UUID
     * is stored so cleanup can remove it.
     */
    private static void spawnExitGlowMarker(ServerLevel level, UUID playerId, BlockPos exit) {
        UUID old = exitMarkerEntities.get(playerId);
        if (old != null) {
            Entity e = level.m_8791_(old);
            if (e != null) {
                e.m_146870_();
            }
        }

        ArmorStand stand = EntityType.f_20529_.m_20615_(level);
        if (stand == null) {
            return;
        }
        stand.m_6034_(exit.m_123341_() + 0.5, exit.m_123342_() + 1.0, exit.m_123343_() + 0.5);
        stand.m_20242_(true);
        stand.m_6842_(false);
        stand.m_20331_(true);
        stand.m_20340_(true);
        stand.m_6593_(Component.m_237113_("EXIT").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        stand.m_146915_(true);
        stand.m_20225_(true);
        level.m_7967_(stand);
        exitMarkerEntities.put(playerId, stand.m_20148_());
    }

    /**
     * Five librarians spawn at once, each at an X and Z offset from -25 to 24 around the center,
     * one block above the floor, and each is aimed at the entering player. An archivist and two
     * shadow stalkers follow later at fixed corners, near offset 24 to 26.
     */
    private static void spawnLibraryEntities(ServerLevel level, BlockPos center, ServerPlayer player) {
        for (int i = 0; i < 5; i++) {
            LibrarianEntity librarian = ModEntities.LIBRARIAN.get().m_20615_(level);
            if (librarian != null) {
                librarian.m_6034_(center.m_123341_() + RANDOM.nextInt(50) - 25, center.m_123342_() + 1, center.m_123343_() + RANDOM.nextInt(50) - 25);
                librarian.setTargetPlayerUUID(player.m_20148_());
                level.m_7967_(librarian);
            }
        }

        // Each delayed spawn sleeps on its own thread, then hands the spawn back to the server
        // thread. The checks skip it if the player has left, the state was cleared or a later
        // entry built another maze. The delays are 25 s, 45 s and 90 s.
        new Thread(() -> {
            try { Thread.sleep(25000); } catch (Exception ignored) {}
            player.m_20194_().execute(() -> {
                // Comparing the center also drops spawns meant for an earlier maze, because
                // sendToLibrary writes a new center on each entry.
                if (!isInLibrary(player) || !center.equals(libraryCenters.get(player.m_20148_()))) return;
                ArchivistEntity archivist = ModEntities.ARCHIVIST.get().m_20615_(level);
                if (archivist != null) {
                    archivist.m_6034_(center.m_123341_() + 26, center.m_123342_() + 1, center.m_123343_() + 26);
                    level.m_7967_(archivist);
                }
            });
        }).start();

        new Thread(() -> {
            try { Thread.sleep(45000); } catch (Exception ignored) {}
            player.m_20194_().execute(() -> {
                if (!isInLibrary(player) || !center.equals(libraryCenters.get(player.m_20148_()))) return;
                ShadowStalkerEntity stalker = ModEntities.SHADOW_STALKER.get().m_20615_(level);
                if (stalker != null) {
                    stalker.m_6034_(center.m_123341_() - 24, center.m_123342_() + 1, center.m_123343_() - 24);
                    level.m_7967_(stalker);
                }
            });
        }).start();

        new Thread(() -> {
            try { Thread.sleep(90000); } catch (Exception ignored) {}
            player.m_20194_().execute(() -> {
                if (!isInLibrary(player) || !center.equals(libraryCenters.get(player.m_20148_()))) return;
                ShadowStalkerEntity stalker = ModEntities.SHADOW_STALKER.get().m_20615_(level);
                if (stalker != null) {
                    stalker.m_6034_(center.m_123341_() + 24, center.m_123342_() + 1, center.m_123343_() - 24);
                    level.m_7967_(stalker);
                }
            });
        }).start();
    }

    /**
     * True only in the library level, with a recorded center, and when m_123331_ from the player's
     * block to that center is under 5000.
     */
    public static boolean isInLibrary(ServerPlayer player) {
        if (!player.m_284548_().m_46472_().equals(LIBRARY_LEVEL)) {
            return false;
        }
        BlockPos center = libraryCenters.get(player.m_20148_());
        return center != null && player.m_20183_().m_123331_(center) < 5000;
    }

    /**
     * Checks the position against every player's recorded center with the same 5000 threshold as
     * isInLibrary.
     */
    public static boolean isInAnyLibraryArea(BlockPos pos) {
        for (BlockPos c : libraryCenters.values()) {
            if (pos.m_123331_(c) < 5000) return true;
        }
        return false;
    }

    public static BlockPos getLibraryCenter(UUID playerId) {
        return libraryCenters.get(playerId);
    }

    public static BlockPos getMazeStart(UUID playerId) {
        return mazeStarts.get(playerId);
    }

    public static BlockPos getMazeExit(UUID playerId) {
        return mazeExits.get(playerId);
    }

    /**
     * Uses the same m_123331_ measure, with a threshold of 2.5 around the stored exit block.
     */
    public static boolean isAtMazeExit(ServerPlayer player) {
        BlockPos exit = mazeExits.get(player.m_20148_());
        return exit != null && player.m_20183_().m_123331_(exit) <= 2.5D;
    }

    public static boolean isCentralLectern(UUID playerId, BlockPos pos) {
        return false;
    }

    public static boolean canEscapeNow(UUID playerId) {
        return true;
    }

    /**
     * An override set through setMillisRemaining takes priority over the clock. Otherwise the
     * result is 240000 ms minus the time since entry, floored at zero; a player who entered 60 s
     * ago has 180000 left. A player with no entry gets 0, so hasTimedOut is true for them.
     */
    public static long getMillisRemaining(UUID playerId) {
        Long override = remainingMillisOverride.get(playerId);
        if (override != null) {
            return Math.max(0L, override);
        }
        Long entered = entryTimes.get(playerId);
        if (entered == null) return 0L;
        long elapsed = System.currentTimeMillis() - entered;
        return Math.max(0L, (MAZE_DURATION_SECONDS * 1000L) - elapsed);
    }

    /**
     * Switches the player to a manual countdown that ignores the wall clock until sendToLibrary,
     * onMazeTimeout or cleanup removes it. Negative input is stored as 0.
     */
    public static void setMillisRemaining(UUID playerId, long millis) {
        remainingMillisOverride.put(playerId, Math.max(0L, millis));
    }

    /**
     * Only moves a manual countdown; under the wall clock this does nothing. For example, 1500
     * becomes 500, then 0.
     */
    public static void consumeSecond(UUID playerId) {
        Long override = remainingMillisOverride.get(playerId);
        if (override == null) return;
        remainingMillisOverride.put(playerId, Math.max(0L, override - 1000L));
    }

    public static boolean hasTimedOut(UUID playerId) {
        return getMillisRemaining(playerId) <= 0L;
    }

    /**
     * When archiving is on, the player gets a message, ArchiveLockManager.archiveAndKick runs, and
     * all of their run state is removed. Otherwise the player is returned to the maze start in
     * their current level with a new entry time, which restarts the 4-minute clock, and gets a
     * short effect, 4 damage and a message.
     */
    public static void onMazeTimeout(ServerPlayer player) {
        if (archiveWorldOnTimeout) {
            player.m_213846_(Component.m_237113_("You have been archived.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            ArchiveLockManager.archiveAndKick(player);
            // The level is read after archiveAndKick, and the exit marker is looked up there.
            cleanup(player.m_20148_(), player.m_284548_());
            return;
        }

        BlockPos start = mazeStarts.get(player.m_20148_());
        if (start != null) {
            player.m_8999_(player.m_284548_(), start.m_123341_() + 0.5, start.m_123342_() + 1, start.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        }
        entryTimes.put(player.m_20148_(), System.currentTimeMillis());
        remainingMillisOverride.remove(player.m_20148_());
        // 80 ticks is 4 seconds.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, true, false));
        player.m_6469_(player.m_269291_().m_269425_(), 4.0F);
        player.m_213846_(Component.m_237113_("Time is up. The stacks shift. Try again.").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
    }

    /**
     * Needs a recorded origin; without one nothing happens. The player goes back to the stored
     * dimension, or to Level.f_46428_ if none was stored, and to the server's m_129783_ level if
     * that lookup fails. Every online player is then told of the escape, and the run state is
     * cleared.
     */
    public static void escapeLibrary(ServerPlayer player) {
        UUID id = player.m_20148_();
        BlockPos original = originalPositions.get(id);
        ResourceKey<Level> originalDim = originalDimensions.get(id);
        if (original == null) return;

        ServerLevel returnLevel = player.m_20194_().m_129880_(originalDim != null ? originalDim : Level.f_46428_);
        if (returnLevel == null) {
            returnLevel = player.m_20194_().m_129783_();
        }

        // The exit marker lives in the level the player is leaving
        ServerLevel libraryLevel = player.m_284548_();
        // The recorded position is the block the player's feet were in, so they land back in it,
        // centred on the block.
        player.m_8999_(returnLevel, original.m_123341_() + 0.5, original.m_123342_(), original.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());

        MinecraftServer server = player.m_20194_();
        if (server != null) {
            // Sent to every online player, including the one who escaped.
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                p.m_213846_(
                        Component.m_237113_("[The Library] " + player.m_7755_().getString() + " escaped the stacks.")
                                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC)
                );
            }
        }

        // Uses the level captured before the teleport, because the marker is looked up only in the
        // level passed in.
        cleanup(id, libraryLevel);
    }

    /**
     * Removes the marker entity only if it is found in currentLevel; its UUID entry is removed
     * either way.
     */
    private static void cleanup(UUID id, ServerLevel currentLevel) {
        UUID marker = exitMarkerEntities.remove(id);
        if (marker != null) {
            Entity e = currentLevel.m_8791_(marker);
            if (e != null) {
                e.m_146870_();
            }
        }
        originalPositions.remove(id);
        originalDimensions.remove(id);
        libraryCenters.remove(id);
        entryTimes.remove(id);
        remainingMillisOverride.remove(id);
        mazeStarts.remove(id);
        mazeExits.remove(id);
    }

    /**
     * Start and exit are the floor-level blocks at the two opposite corners of the maze.
     */
    private record MazeData(BlockPos start, BlockPos exit) {}
}
