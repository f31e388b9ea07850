package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A short pop-up, one glass box each, whenever a module is switched on or off. */
public class NotificationsModule extends HudElement {

    private static final int ROW = 14;
    private static final int MAX = 5;

    private record Note(String text, boolean on, long time) {}

    private final NumberSetting duration = add(new NumberSetting("Duration", "Seconds each pop-up stays", 2.0, 0.5, 10.0, 0.5));

    /** Oldest first. */
    private final List<Note> notes = new ArrayList<>();

    public NotificationsModule() {
        super("Notifications", "A short pop-up when a module is switched on or off", 99, 80);
        Module.setToggleListener(this::noted);
    }

    private void noted(Module module) {
        // Not for the settings loaded at the start, before there is a world.
        if (!isEnabled() || nullCheck()) return;
        notes.add(new Note(module.getName() + (module.isEnabled() ? " enabled" : " disabled"), module.isEnabled(), System.currentTimeMillis()));
        if (notes.size() > MAX) notes.removeFirst();
    }

    @Override
    protected void onDisable() {
        notes.clear();
    }

    private List<Note> live(boolean editing) {
        long now = System.currentTimeMillis();
        notes.removeIf(note -> now - note.time > duration.get() * 1000);
        return notes.isEmpty() && editing ? List.of(new Note("Sprint enabled", true, now)) : notes;
    }

    @Override
    public int width(boolean editing) {
        int widest = 0;
        for (Note note : live(editing)) widest = Math.max(widest, mc.font.width(note.text) + 10);
        return widest;
    }

    @Override
    public int height(boolean editing) {
        return live(editing).size() * ROW;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        int width = width(editing);
        int y = top;
        for (Note note : live(editing)) {
            int boxWidth = mc.font.width(note.text) + 10;
            int x = onRight() ? left + width - boxWidth : left;
            Glass.draw(context, x, y, x + boxWidth, y + ROW - 2, 4, backgroundColor(Theme.list()), false);
            // Switched on in the accent colour, off in the muted one.
            context.text(mc.font, note.text, x + 5, y + 2, note.on ? accentColor() : mutedColor());
            y += ROW;
        }
    }
}
