// Stand-in for Minecraft 1.20.1 (not the real code): keeps the current post-processing effect.
package net.minecraft.client.renderer;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private final Consumer<String> report;
    private ResourceLocation effect;
    public GameRenderer(Consumer<String> report) { this.report = report; }

    /**
     * Only records and prints the location; Minecraft loads the post-processing shader here.
     */
    public void m_109128_(ResourceLocation location) {
        if (!location.equals(effect)) {
            report.accept("post effect: " + location);
        }
        effect = location;
    }

    public void m_109086_() {
        if (effect != null) {
            report.accept("post effect: none");
        }
        effect = null;
    }

    public ResourceLocation currentEffect() { return effect; }
}
