// Stand-in for Minecraft's Component, written from this project's callers, not from Mojang's code.
// Only the plain text is kept: styles do not show on the stand-in console.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final StringBuilder text;

    private Component(final String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(final String text) {
        return new Component(text);
    }

    public Component withStyle(final ChatFormatting... formats) {
        return this;
    }

    public Component append(final Component sibling) {
        text.append(sibling.text);
        return this;
    }

    public String getString() {
        return text.toString();
    }
}
