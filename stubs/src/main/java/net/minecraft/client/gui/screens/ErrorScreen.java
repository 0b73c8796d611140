// Stand-in for Minecraft 1.20.1 (not the real code): a screen showing an error title and message.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ErrorScreen extends Screen {
    private final Component message;

    public ErrorScreen(Component title, Component message) {
        super(title);
        this.message = message;
    }

    public Component getMessage() { return message; }
    @Override public String describe() { return super.describe() + ": " + message.getString(); }
}
