package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Client-side chat lines: only this player sees them, nothing is sent to the server. */
public final class ChatUtil {

    /** Put before every line, so the client's messages stand out from the server's. */
    private static final String PREFIX = "[DradaNor] ";

    private ChatUtil() {
    }

    /** Adds {@code message} to the chat. */
    public static void info(String message) {
        Minecraft.getInstance().gui.getChat().addMessage(Component.literal(PREFIX + message));
    }

    /** A block position as {@code x, y, z}. */
    public static String coords(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}
