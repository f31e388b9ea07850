package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;

/** Your active effects, one a line, with their level and the time they have left. */
public class PotionEffectsModule extends HudElement {

    private static final String[] LEVELS = {"", " II", " III", " IV", " V"};

    private final BoolSetting background = add(new BoolSetting("Background", "A glass box behind it", true));

    public PotionEffectsModule() {
        super("Potion Effects", "Your active effects with their time left", 99, 50);
    }

    private List<String> lines(boolean editing) {
        List<String> lines = new ArrayList<>();
        if (mc.player != null) {
            for (MobEffectInstance effect : mc.player.getActiveEffects()) {
                int level = effect.getAmplifier();
                lines.add(effect.getEffect().value().getDisplayName().getString()
                        + (level < LEVELS.length ? LEVELS[level] : " " + (level + 1)) + " " + time(effect.getDuration()));
            }
        }
        if (lines.isEmpty() && editing) lines.add("Speed II 1:30");
        return lines;
    }

    /** Ticks as m:ss; a negative duration never runs out. */
    private static String time(int ticks) {
        if (ticks < 0) return "**:**";
        int seconds = ticks / 20;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public int width(boolean editing) {
        int widest = 0;
        for (String line : lines(editing)) widest = Math.max(widest, mc.font.width(line));
        return widest == 0 ? 0 : widest + (background.get() ? 12 : 0);
    }

    @Override
    public int height(boolean editing) {
        return lines(editing).size() * 10 + (background.get() ? 6 : 0);
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        int width = width(editing);
        if (background.get()) {
            Glass.draw(context, left, top, left + width, top + height(editing), 4, backgroundColor(Theme.list()), false);
        }
        int pad = background.get() ? 6 : 0;
        List<String> lines = lines(editing);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Right-aligned on the right of the screen.
            int x = onRight() ? left + width - pad - mc.font.width(line) : left + pad;
            context.text(mc.font, line, x, top + (background.get() ? 4 : 0) + i * 10, textColor());
        }
    }
}
