// Stand-in for Minecraft 1.20.1 (not the real code): runs a mob's goals by priority each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        // Stable sort: equal priorities keep their order of addition.
        entries.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    // Stops goals that cannot go on, starts usable goals whose flags are free or held only by
    // worse (higher-number) goals, which then stop; then ticks the running ones.
    public void tick() {
        for (Entry e : entries) {
            if (e.running && !e.goal.m_8045_()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : entries) {
            if (e.running || blocked(e) || !e.goal.m_8036_()) {
                continue;
            }
            for (Entry other : entries) {
                if (other.running && !Collections.disjoint(other.goal.flags(), e.goal.flags())) {
                    other.running = false;
                    other.goal.stop();
                }
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : entries) {
            if (e.running) {
                e.goal.m_8037_();
            }
        }
    }

    private boolean blocked(Entry e) {
        for (Entry other : entries) {
            if (other.running && other.priority <= e.priority
                    && !Collections.disjoint(other.goal.flags(), e.goal.flags())) {
                return true;
            }
        }
        return false;
    }
}
