/*
 * Tests the per-player library maze through the shared TestWorld host. Each test joins players
 * with join, moves them in with send, advances the server with tick or console commands, and
 * asserts on the captured output lines and on the blocks and entities of the library level. Timers
 * are read and set through the static LibraryDimension methods, keyed by player UUID. The
 * after-each hook resets what tests share: players still online, the archive-on-timeout switch and
 * the lock file whose presence stands for an archived world.
 */
package com.evdatra;

import static com.evdatra.dimension.LibraryDimension.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.LevelResource;

/** The library maze, its per-second rules, escape, timeout, refused death, the stalker, the timers. */
class LibraryTest {
    private static final ServerLevel LIB = TestWorld.HOST.server().m_129880_(LIBRARY_LEVEL);
    /**
     * The archive lock sits in a server level directory; its presence after a timeout is how an
     * archived world is detected, and later joins are refused while it exists.
     */
    private static final Path LOCK = TestWorld.HOST.server().m_129843_(LevelResource.f_78182_).resolve("thelibrary_archived.lock");
    /**
     * JUnit makes a fresh instance per test method by default, so this holds only the players
     * joined by the current test.
     */
    private final List<ServerPlayer> players = new ArrayList<>();

    @AfterEach
    void leave() throws Exception {
        // A player left in the library would time out after 4 minutes and archive the world for later tests.
        for (ServerPlayer p : players) {
            // Only players still online are sent away; a timed-out player has already been kicked
            // and has no name entry left.
            if (TestWorld.HOST.server().m_6846_().byName(p.name()) != null) {
                TestWorld.run("leave " + p.name());
            }
        }
        // Restores the switch that the restart test turns off, so a later timeout test still
        // archives.
        setArchiveWorldOnTimeout(true);
        // Removes the lock that the archive test leaves behind; otherwise every later join would
        // be kicked.
        Files.deleteIfExists(LOCK);
    }

    // Looking straight down, so no librarian's gaze hurts the player.
    private ServerPlayer join(String name) {
        ServerPlayer p = TestWorld.join(name);
        players.add(p);
        // The look target is the player's own x and z at height 0, straight below them.
        TestWorld.run("look " + p.name() + " " + p.m_20185_() + " 0 " + p.m_20189_());
        return p;
    }

    // Sent on the server thread within a tick, so what the player is told is captured.
    private static String send(ServerPlayer p) {
        // Entry runs as a server task so that it happens inside the following tick, and the
        // darkness effect and chat lines it sends appear in that tick's output.
        TestWorld.HOST.server().execute(() -> sendToLibrary(p));
        return tick(1);
    }

    private static String tick(int n) {
        return TestWorld.run("tick " + n);
    }

    private static BlockPos at(BlockPos c, int x, int y, int z) {
        return new BlockPos(c.m_123341_() + x, y, c.m_123343_() + z);
    }

    /**
     * Both an empty state and one specific block count as passable; the maze test relies on this
     * so that lights inside halls are not mistaken for walls.
     */
    private static boolean open(BlockPos pos) {
        BlockState s = LIB.m_8055_(pos);
        return s.m_60795_() || s.m_60713_(Blocks.f_50139_);
    }

    /**
     * Matches on x and z only, inclusive, ignoring height, and skips removed entities so that
     * scrubbed or caught mobs no longer count.
     */
    private static <T extends Entity> List<T> near(Class<T> type, BlockPos c, double range) {
        List<T> out = new ArrayList<>();
        for (Entity e : LIB.entities()) {
            if (type.isInstance(e) && !e.m_213877_() && Math.abs(e.m_20185_() - c.m_123341_()) <= range
                    && Math.abs(e.m_20189_() - c.m_123343_()) <= range) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    private static void assertAt(ServerPlayer p, BlockPos floor) {
        // Level and all three coordinates go into one string so that a failure shows the whole
        // position at once; the player is expected at the block centre, one block above the floor.
        assertEquals(LIB + " " + (floor.m_123341_() + 0.5) + " " + (floor.m_123342_() + 1.0) + " " + (floor.m_123343_() + 0.5),
                p.m_9236_() + " " + p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_());
    }

    @Test
    void entryBuildsMazeWithShelvesAndMarker() {
        ServerPlayer p = join("lib");
        String out = send(p);
        UUID id = p.m_20148_();
        BlockPos c = getLibraryCenter(id);
        BlockPos exit = getMazeExit(id);
        assertTrue(isInLibrary(p));
        assertAt(p, getMazeStart(id));
        // 4800 ticks is the 4 minutes of the timer at 20 ticks a second.
        assertTrue(out.contains("effect: darkness 4800 ticks"), out);
        assertTrue(out.contains("chat: You have 4 minutes. Reach the glowing exit."), out);
        assertTrue(out.contains("chat: Exit marker: X " + exit.m_123341_() + " Z " + exit.m_123343_()), out);
        ArmorStand marker = near(ArmorStand.class, exit, 1).get(0);
        assertEquals("EXIT", marker.m_7755_().getString());
        assertTrue(marker.isGlowing() && marker.m_20186_() == exit.m_123342_() + 1.0);
        int shelves = 0;
        // Scans the 83 by 83 square around the centre at the three layers just above the floor,
        // where shelves stand.
        for (int x = -41; x <= 41; x++) {
            for (int z = -41; z <= 41; z++) {
                for (int y = 41; y <= 43; y++) {
                    BlockPos pos = at(c, x, y, z);
                    if (!(LIB.m_7702_(pos) instanceof ChiseledBookShelfBlockEntity shelf)) {
                        continue;
                    }
                    shelves++;
                    // Each shelf faces an open block and holds at least one written book.
                    assertTrue(LIB.m_8055_(pos.m_121945_(LIB.m_8055_(pos).m_61143_(BlockStateProperties.f_61374_))).m_60795_());
                    boolean book = false;
                    // Checks all six slots; one titled book anywhere is enough.
                    for (int s = 0; s < 6; s++) {
                        ItemStack st = shelf.m_8020_(s);
                        book |= st.m_41720_() == Items.f_42615_ && st.m_41783_().m_128423_("title") != null;
                    }
                    assertTrue(book, "shelf at " + pos);
                }
            }
        }
        // The maze is built per player, so only a lower bound on shelves is stable.
        assertTrue(shelves > 20, "shelves " + shelves);
        // The librarians come on the tick after entry.
        assertEquals(0, near(LibrarianEntity.class, c, 26).size());
        tick(1);
        // Five librarians appear within 26 blocks of the centre one tick after entry.
        assertEquals(5, near(LibrarianEntity.class, c, 26).size());
    }

    @Test
    void mazeJoinsStartToExitUnderSealedCeiling() {
        ServerPlayer p = join("maze");
        send(p);
        BlockPos c = getLibraryCenter(p.m_20148_());
        BlockPos start = getMazeStart(p.m_20148_());
        BlockPos exit = getMazeExit(p.m_20148_());
        assertTrue(LIB.m_8055_(exit).m_60713_(Blocks.f_50735_));
        for (int x = -41; x <= 41; x++) {
            for (int z = -41; z <= 41; z++) {
                assertFalse(LIB.m_8055_(at(c, x, 40, z)).m_60795_(), "floor");
                assertTrue(LIB.m_8055_(at(c, x, 63, z)).m_60713_(Blocks.f_50745_), "ceiling at " + x + "," + z);
                // A column is wall or hall (lights count as open) all the way from 41 to 62.
                boolean wall = !open(at(c, x, 44, z));
                // The outer ring at offset 41 must be wall, which closes the maze on every side.
                assertTrue(wall || Math.abs(x) < 41 && Math.abs(z) < 41, "perimeter");
                // Layer 44 decides wall or hall for the column, and every layer from 41 to 62 must
                // agree, so no gap opens under the ceiling.
                for (int y = 41; y <= 62; y++) {
                    assertEquals(wall, !open(at(c, x, y, z)), x + "," + y + "," + z);
                }
            }
        }
        // Flood fill over open blocks at floor + 1, from the start.
        Set<BlockPos> seen = new HashSet<>();
        // Breadth-first search at body height from the start; four neighbours per block, bounded
        // to the maze square.
        ArrayDeque<BlockPos> todo = new ArrayDeque<>(List.of(start.m_7918_(0, 1, 0)));
        while (!todo.isEmpty()) {
            BlockPos b = todo.poll();
            // seen.add returns false for a repeat, so each block is expanded once and the loop
            // ends.
            if (Math.abs(b.m_123341_() - c.m_123341_()) <= 41 && Math.abs(b.m_123343_() - c.m_123343_()) <= 41
                    && open(b) && seen.add(b)) {
                todo.addAll(List.of(b.m_7918_(1, 0, 0), b.m_7918_(-1, 0, 0), b.m_7918_(0, 0, 1), b.m_7918_(0, 0, -1)));
            }
        }
        // Reaching the block above the exit proves a walkable path from start to exit.
        assertTrue(seen.contains(exit.m_7918_(0, 1, 0)));
    }

    @Test
    void eachSecondHintsAndScrubsForeignMobs() {
        ServerPlayer p = join("sec");
        send(p);
        tick(1);
        BlockPos c = getLibraryCenter(p.m_20148_());
        BlockPos exit = getMazeExit(p.m_20148_());
        // An anonymous mob type that the mod did not register, placed at the centre, shows what
        // the per-second scrub removes.
        Mob zombie = new Mob(EntityType.Builder.<Mob>m_20704_(null, MobCategory.MONSTER).m_20712_("zombie"), LIB) { };
        zombie.m_6034_(c.m_123341_() + 0.5, 41, c.m_123343_() + 0.5);
        LIB.m_7967_(zombie);
        TestWorld.run("summon " + p.name() + " thelibrary:shadow_stalker " + (c.m_123341_() + 20) + " 41 " + c.m_123343_());
        // Twenty ticks make one second, so the per-second pass runs at least once.
        String out = tick(20);
        assertTrue(out.contains("[" + p.name() + "] actionbar: Exit: X " + exit.m_123341_() + " Z " + exit.m_123343_()
                + " | Time left: 4m"), out);
        assertTrue(p.particleCounts().containsKey("f_123745_") && p.particleCounts().containsKey("f_123810_"));
        assertTrue(zombie.m_213877_());
        // The mod's own entities survive the scrub: still five librarians and the summoned
        // stalker.
        assertEquals(5, near(LibrarianEntity.class, c, 26).size());
        assertEquals(1, near(ShadowStalkerEntity.class, c, 30).size());
    }

    @Test
    void groupPressureDrainsTimeAndSendsStalker() {
        ServerPlayer a = join("grpA");
        ServerPlayer b = join("grpB");
        send(a);
        send(b);
        String out = "";
        // Ticks one at a time for up to 300 ticks so that the output holding the pressure message
        // is the one kept.
        for (int i = 0; i < 300 && !out.contains("Pressure increases"); i++) {
            out = tick(1);
        }
        for (ServerPlayer p : List.of(a, b)) {
            assertTrue(out.contains("[" + p.name() + "] chat: The shelves notice the group. Pressure increases."), out);
        }
        List<ShadowStalkerEntity> stalkers = new ArrayList<>(near(ShadowStalkerEntity.class, a.m_20183_(), 5));
        stalkers.addAll(near(ShadowStalkerEntity.class, b.m_20183_(), 5));
        // One stalker is sent to the group, not one per player.
        assertEquals(1, stalkers.size());
        stalkers.get(0).m_146870_();
        // The next pressure is 300 ticks away: in 60 ticks a group loses 3 seconds plus one.
        setMillisRemaining(a.m_20148_(), 100000);
        setMillisRemaining(b.m_20148_(), 100000);
        tick(60);
        // 100000 minus 3000 for the three seconds of 60 ticks, minus 1000 extra for being in a
        // group, gives 96000, the same for both players.
        assertEquals(96000, getMillisRemaining(a.m_20148_()));
        assertEquals(96000, getMillisRemaining(b.m_20148_()));
    }

    @Test
    void escapeAtExitReturnsPlayerAndClearsState() {
        ServerPlayer p = join("esc");
        // A second player online checks that the escape message is broadcast, not only sent to the
        // escaper.
        ServerPlayer other = join("watch");
        double x = p.m_20185_();
        send(p);
        BlockPos exit = getMazeExit(p.m_20148_());
        TestWorld.run("tp " + p.name() + " " + (exit.m_123341_() + 0.5) + " 41 " + (exit.m_123343_() + 0.5));
        String out = tick(20);
        assertEquals(TestWorld.HOST.server().m_129783_(), p.m_9236_());
        // The player returns to the centre of the block column they stood in before entry.
        assertEquals(x + 0.5, p.m_20185_());
        // Back in the block the feet were in, not one above it.
        assertEquals(64.0, p.m_20186_());
        assertEquals(0.5, p.m_20189_());
        for (ServerPlayer q : List.of(p, other)) {
            assertTrue(out.contains("[" + q.name() + "] chat: [The Library] " + p.name() + " escaped the stacks."), out);
        }
        assertFalse(isInLibrary(p));
        // Escape drops the per-player maze state, so exit and centre read as null afterwards.
        assertNull(getMazeExit(p.m_20148_()));
        assertNull(getLibraryCenter(p.m_20148_()));
        assertTrue(near(ArmorStand.class, exit, 1).isEmpty());
    }

    @Test
    void timeoutArchivesWorldAndRefusesLaterLogins() {
        ServerPlayer p = join("arch");
        send(p);
        // A zero timer makes the next per-second pass handle the timeout.
        setMillisRemaining(p.m_20148_(), 0);
        String out = tick(20);
        assertTrue(out.contains("[" + p.name() + "] chat: You have been archived."), out);
        assertTrue(out.contains("[" + p.name() + "] kick: You have been archived."), out);
        assertTrue(Files.exists(LOCK));
        assertNull(getLibraryCenter(p.m_20148_()));
        // Any join after archiving is kicked while the lock exists, including players who were
        // never in the library.
        out = TestWorld.run("join tlibLate");
        assertTrue(out.contains("[tlibLate] kick: This world has been archived."), out);
    }

    @Test
    void timeoutRestartsWithSwitchOffAndExitWinsOverTimeout() {
        setArchiveWorldOnTimeout(false);
        ServerPlayer p = join("retry");
        send(p);
        BlockPos start = getMazeStart(p.m_20148_());
        // Moves the player away from the start first, so returning to the start shows the restart
        // happened.
        TestWorld.run("tp " + p.name() + " " + start.m_123341_() + " 41 " + (start.m_123343_() + 9));
        setMillisRemaining(p.m_20148_(), 0);
        String out = tick(20);
        assertAt(p, start);
        assertTrue(out.contains("effect: blindness 80 ticks"), out);
        assertTrue(out.contains("damage: 4.0"), out);
        assertTrue(out.contains("chat: Time is up. The stacks shift. Try again."), out);
        // The timer is reset to about 4 minutes (240000 ms); the margin allows for real time spent
        // during the test.
        assertTrue(getMillisRemaining(p.m_20148_()) > 230000);
        assertFalse(Files.exists(LOCK));

        // With the switch on, standing at the exit when time runs out still escapes.
        setArchiveWorldOnTimeout(true);
        ServerPlayer q = join("race");
        send(q);
        BlockPos exit = getMazeExit(q.m_20148_());
        TestWorld.run("tp " + q.name() + " " + (exit.m_123341_() + 0.5) + " 41 " + (exit.m_123343_() + 0.5));
        setMillisRemaining(q.m_20148_(), 0);
        out = tick(20);
        assertTrue(out.contains(q.name() + " escaped the stacks."), out);
        assertFalse(out.contains("kick"), out);
        assertFalse(Files.exists(LOCK));
    }

    @Test
    void deathInLibraryIsRefusedButNotOutside() {
        ServerPlayer p = join("die");
        send(p);
        TestWorld.run("tp " + p.name() + " " + p.m_20185_() + " 41 " + (p.m_20189_() + 8));
        String out = TestWorld.run("hurt " + p.name() + " 1000");
        // A refused death leaves 35% of the 20 maximum health, that is 7.0.
        assertEquals(20 * 0.35f, p.getHealth());
        long left = getMillisRemaining(p.m_20148_());
        // The timer was about 240000 ms, so halving gives at most 120000; the lower bound allows
        // for the seconds that passed before the hit.
        assertTrue(left > 110000 && left <= 120000, "left " + left);
        assertAt(p, getMazeStart(p.m_20148_()));
        assertTrue(out.contains("effect: blindness 60 ticks"), out);
        assertTrue(out.contains("chat: The Library rejects death. Returned to start. Time halved."), out);
        // No death line at all: the damage is turned aside before the player dies.
        assertFalse(out.contains("death:"), out);

        ServerPlayer q = join("mortal");
        assertTrue(TestWorld.run("hurt " + q.name() + " 1000").contains("[" + q.name() + "] death:"));
    }

    @Test
    void blockBreakCancelledOnlyInLibrary() {
        ServerPlayer p = join("brk");
        send(p);
        // Offset -41 lies on the perimeter ring, which the maze test shows is always wall.
        BlockPos wall = at(getLibraryCenter(p.m_20148_()), -41, 50, 0);
        String out = TestWorld.run("break " + p.name() + " " + wall.m_123341_() + " 50 " + wall.m_123343_());
        assertTrue(out.contains("could not break") && out.contains("chat: The stacks do not yield."), out);
        assertFalse(LIB.m_8055_(wall).m_60795_());

        ServerPlayer q = join("dig");
        // The same break outside the library succeeds and gets no refusal message.
        out = TestWorld.run("break " + q.name() + " " + (int) q.m_20185_() + " 63 0");
        assertTrue(out.contains(q.name() + " broke") && !out.contains("do not yield"), out);
    }

    @Test
    void stalkerJumpsUnderPressureThenCatchesAndReturnsToCentre() {
        ServerPlayer p = join("hunt");
        send(p);
        BlockPos c = getLibraryCenter(p.m_20148_());
        BlockPos start = getMazeStart(p.m_20148_());
        // The stalker starts 90 blocks from the start along x, far beyond anything 80 ticks of
        // walking could cover.
        TestWorld.run("summon " + p.name() + " thelibrary:shadow_stalker " + (start.m_123341_() + 90.5) + " 41 "
                + (start.m_123343_() + 0.5));
        ShadowStalkerEntity s = near(ShadowStalkerEntity.class, start.m_7918_(90, 0, 0), 1).get(0);
        // Walking alone, 80 ticks would leave it about 55 blocks away.
        tick(80);
        float d = s.m_20270_(p);
        // Being 3 to 5 blocks away after 80 ticks shows it jumped toward the player instead of
        // walking.
        assertTrue(d >= 2.99f && d <= 5.01f, "distance " + d);
        String out = "";
        // Waits up to 20 ticks for the catch, which arrives as 1000 damage that the library then
        // refuses.
        for (int i = 0; i < 20 && !out.contains("damage: 1000.0"); i++) {
            out = tick(1);
        }
        assertTrue(out.contains("chat: The Library rejects death."), out);
        // After the catch the stalker stands at the centre of the library floor and stays in the
        // world.
        assertEquals(c.m_123341_() + 0.5 + " 41.0 " + (c.m_123343_() + 0.5), s.m_20185_() + " " + s.m_20186_() + " " + s.m_20189_());
        assertFalse(s.m_213877_());
    }

    @Test
    void queriesAndTimers() {
        UUID unknown = UUID.randomUUID();
        // A UUID with no timer reads as 0 ms and counts as timed out.
        assertEquals(0, getMillisRemaining(unknown));
        assertTrue(hasTimedOut(unknown));
        // Negative values are clamped, so the timer reads 0, never -5.
        setMillisRemaining(unknown, -5);
        assertEquals(0, getMillisRemaining(unknown));
        setMillisRemaining(unknown, 1500);
        assertFalse(hasTimedOut(unknown));
        // Each consumed second takes 1000 ms: 1500 becomes 500, and the next call clamps at 0
        // instead of -500.
        consumeSecond(unknown);
        assertEquals(500, getMillisRemaining(unknown));
        consumeSecond(unknown);
        assertEquals(0, getMillisRemaining(unknown));

        ServerPlayer p = join("query");
        assertFalse(isInLibrary(p));
        send(p);
        // Both the centre and the exit of a live maze fall inside a library area, while a far
        // point does not.
        assertTrue(isInAnyLibraryArea(getLibraryCenter(p.m_20148_())));
        assertTrue(isInAnyLibraryArea(getMazeExit(p.m_20148_())));
        assertFalse(isInAnyLibraryArea(new BlockPos(9000, 40, 9000)));
        // Without an override the wall clock alone counts.
        for (int i = 0; i < 5; i++) {
            consumeSecond(p.m_20148_());
        }
        // If each call subtracted 1000 the timer would be at most 235000, so staying above 236000
        // shows that the calls did not drain it.
        assertTrue(getMillisRemaining(p.m_20148_()) > 236000);
    }
}
