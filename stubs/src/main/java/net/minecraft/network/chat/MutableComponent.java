// Stand-in for Minecraft 1.20.1 (not the real code): literal chat text whose style can change.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;

    // Made through Component.m_237113_.
    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            m_130940_(format);
        }
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = Objects.requireNonNull(style, "style");
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        // Gives the bare text; Minecraft's toString describes the contents and style instead.
        return text;
    }
}
