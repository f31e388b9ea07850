package dev.dradanor.module.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class NotificationsModule extends HudElement {

    public NotificationsModule() {
        super("Notifications", "A short pop-up when a module is switched on or off", 99, 80);
    }

    @Override
    public int width(boolean editing) {
        return 0;
    }

    @Override
    public int height(boolean editing) {
        return 0;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
    }
}
