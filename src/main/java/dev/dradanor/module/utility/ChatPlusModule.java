package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;

public class ChatPlusModule extends Module {

    public ChatPlusModule() {
        super("Chat Plus", "Timestamps and tidier chat", Category.MISC);
    }
}
