package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import net.minecraft.network.chat.Component;

/**
 * Tidier chat: each new line gets the time it arrived, and a line the same as the one before is
 * not shown again. The chat's mixin asks {@link #hides} and {@link #modify} for every line added.
 */
public class ChatPlusModule extends Module {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final BoolSetting timestamps = add(new BoolSetting("Timestamps", "Put the time before each line", true));
    private final BoolSetting antiSpam = add(new BoolSetting("Anti Spam", "Hide a line the same as the one before", true));

    private String last;

    public ChatPlusModule() {
        super("Chat Plus", "Timestamps and tidier chat", Category.MISC);
    }

    /** Whether {@code message} is left out of the chat: the same text as the line shown before it. */
    public boolean hides(Component message) {
        if (!isEnabled()) return false;
        String text = message.getString();
        boolean repeat = antiSpam.get() && text.equals(last);
        last = text;
        return repeat;
    }

    /** The line as the chat shows it: with the time before it while Timestamps is on. */
    public Component modify(Component message) {
        if (!isEnabled() || !timestamps.get()) return message;
        return Component.literal("[" + LocalTime.now().format(TIME) + "] ").append(message);
    }
}
