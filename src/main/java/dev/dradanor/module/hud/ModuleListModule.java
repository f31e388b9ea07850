package dev.dradanor.module.hud;

import dev.dradanor.DradaNor;
import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The modules switched on, longest first, each on its own glass box tinted with the Glass
 * theme's List Color, with its status beside the name. HUD elements and theme modules are left
 * out: they are the screen itself.
 */
public class ModuleListModule extends HudElement {

    private static final int ROW = 11;

    private final BoolSetting info = add(new BoolSetting("Info", "Show each module's status beside its name", true));

    public ModuleListModule() {
        super("Module List", "The enabled modules, top right", 99, 1);
    }

    /** Name and status (or null) of each module to list, in order. */
    private List<String[]> entries(boolean editing) {
        List<String[]> entries = new ArrayList<>();
        if (DradaNor.getModules() != null) {
            for (Module module : DradaNor.getModules().getModules()) {
                if (!module.isEnabled() || module.getCategory() == Category.ELEMENTS || module.getCategory() == Category.THEME) continue;
                entries.add(new String[]{module.getName(), info.get() ? module.getInfo() : null});
            }
        }
        if (entries.isEmpty() && editing) entries.add(new String[]{"Aura", "Rival"});
        entries.sort(Comparator.comparingInt((String[] entry) -> -textWidth(entry)).thenComparing(entry -> entry[0]));
        return entries;
    }

    private int textWidth(String[] entry) {
        return mc.font.width(entry[0]) + (entry[1] == null ? 0 : mc.font.width(" " + entry[1]));
    }

    @Override
    public int width(boolean editing) {
        int widest = 0;
        for (String[] entry : entries(editing)) widest = Math.max(widest, textWidth(entry) + 8);
        return widest;
    }

    @Override
    public int height(boolean editing) {
        return entries(editing).size() * ROW;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        int width = width(editing);
        int y = top;
        for (String[] entry : entries(editing)) {
            int boxWidth = textWidth(entry) + 8;
            // Boxes line up on the side of the screen the list sits on.
            int x = onRight() ? left + width - boxWidth : left;
            Glass.draw(context, x, y, x + boxWidth, y + ROW, 3, backgroundColor(Theme.list()), false);
            context.text(mc.font, entry[0], x + 4, y + 2, accentColor());
            if (entry[1] != null) {
                context.text(mc.font, entry[1], x + 4 + mc.font.width(entry[0] + " "), y + 2, mutedColor());
            }
            y += ROW;
        }
    }
}
