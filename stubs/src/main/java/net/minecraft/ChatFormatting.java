// Stand-in for Minecraft 1.20.1 (not the real code): chat colours and text formats.
package net.minecraft;

public enum ChatFormatting {
    RED(true),
    DARK_RED(true),
    GRAY(true),
    GOLD(true),
    BOLD(false),
    ITALIC(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    // Colours replace the text colour; the others switch a format on.
    public boolean isColor() {
        return color;
    }
}
