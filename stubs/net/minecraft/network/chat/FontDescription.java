// Stand-in for Minecraft's net.minecraft.network.chat.FontDescription: names the font a text is drawn with.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    /** A font loaded from the resources under the given id. */
    record Resource(Identifier id) implements FontDescription {
    }
}
