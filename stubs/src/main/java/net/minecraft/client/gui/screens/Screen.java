// Stand-in for Minecraft 1.20.1 (not the real code): a screen with a title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    protected Screen(Component title) { this.title = title; }
    public Component getTitle() { return title; }
    public String describe() { return getClass().getSimpleName() + " \"" + title.getString() + "\""; }
}
