// Stand-in for Minecraft 1.20.1 (not the real code): an immutable text style.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/**
 * Immutable colour, bold and italic style; its flags are plain booleans, unlike Minecraft's
 * nullable ones, so a style here cannot leave a flag unset to inherit.
 */
public final class Style {
    public static final Style f_131099_ = new Style(null, false, false);

    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;

    private Style(ChatFormatting color, boolean bold, boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style m_131155_(boolean italic) {
        return new Style(color, bold, italic);
    }

    // A colour replaces the colour; BOLD and ITALIC switch their format on.
    public Style m_131140_(ChatFormatting format) {
        if (format.isColor()) {
            return new Style(format, bold, italic);
        }
        return switch (format) {
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> new Style(color, bold, true);
            default -> this;
        };
    }

    // Colour or null when none was set.
    public ChatFormatting getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && s.color == color && s.bold == bold && s.italic == italic;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
