package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.util.TickRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * The usual corner readouts — FPS, ping, TPS, your speed and the server — as lines on one HUD
 * piece instead of a handful of separate modules. Each line is toggled on its own, and in the
 * right half of the screen the lines line up against the right edge.
 */
public class InfoModule extends HudElement {

    private final BoolSetting fps = add(new BoolSetting("FPS", "Frames per second", true));
    private final BoolSetting ping = add(new BoolSetting("Ping", "Your ping to the server", true));
    private final BoolSetting tps = add(new BoolSetting("TPS", "How fast the server is ticking", true));
    private final BoolSetting speed = add(new BoolSetting("Speed", "How fast you're moving, in blocks per second", true));
    private final BoolSetting server = add(new BoolSetting("Server", "The server's address", false));
    private final BoolSetting background = add(new BoolSetting("Background", "A glass box behind it", true));

    public InfoModule() {
        super("Info", "FPS, ping, TPS and speed", 99, 99);
    }

    /** The lines that are on, as label/value pairs. */
    private List<String[]> lines() {
        List<String[]> lines = new ArrayList<>();
        if (fps.get()) lines.add(new String[]{"FPS", Integer.toString(mc.getFps())});
        if (ping.get()) {
            PlayerInfo entry = mc.player != null && mc.getConnection() != null
                    ? mc.getConnection().getPlayerInfo(mc.player.getUUID()) : null;
            // With no player, no connection or no tab-list entry, the ping shows as 0ms.
            lines.add(new String[]{"Ping", (entry == null ? 0 : entry.getLatency()) + "ms"});
        }
        if (tps.get()) lines.add(new String[]{"TPS", String.format(Locale.ROOT, "%.1f", TickRate.getTps())});
        if (speed.get()) {
            // blocks per tick, horizontally — the vertical doesn't say much about how fast you're going
            double perTick = mc.player == null ? 0 : Math.hypot(
                    mc.player.getX() - mc.player.xo, mc.player.getZ() - mc.player.zo);
            // The distance covered in one tick times 20 ticks a second. 0.28 blocks a tick shows
            // as 5.6 b/s; a tick rate other than 20 would skew it.
            lines.add(new String[]{"Speed", String.format(Locale.ROOT, "%.1f b/s", perTick * 20)});
        }
        if (server.get()) {
            lines.add(new String[]{"Server", mc.getCurrentServer() == null
                    ? "Singleplayer" : mc.getCurrentServer().ip});
        }
        return lines;
    }

    @Override
    public int width(boolean editing) {
        int widest = 0;
        for (String[] line : lines()) {
            widest = Math.max(widest, mc.font.width(line[0] + " " + line[1]));
        }
        // With no lines the width is 0, so onRender2D skips the element. Otherwise 12 px adds 6 px
        // of padding on each side.
        return widest == 0 ? 0 : widest + 12;
    }

    @Override
    public int height(boolean editing) {
        // 10 px per line plus 6 px of padding: four lines give 46 px.
        return lines().size() * 10 + 6;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        List<String[]> lines = lines();
        // The same empty check as in width, so the editor preview draws nothing when no line is
        // on.
        if (lines.isEmpty()) return;

        if (background.get()) {
            Glass.draw(context, left, top, left + width(editing), top + height(editing), 4, backgroundColor(Theme.list()), false);
        }

        for (int i = 0; i < lines.size(); i++) {
            String[] line = lines.get(i);
            int y = top + 4 + i * 10;
            // The label width includes its trailing space, so the value starts after the gap.
            int labelWidth = mc.font.width(line[0] + " ");
            int lineWidth = labelWidth + mc.font.width(line[1]);
            // sitting against the right edge, the value has to end at it or it falls off screen
            int x = onRight() ? left + width(editing) - 6 - lineWidth : left + 6;
            context.text(mc.font, line[0], x, y, accentColor());
            context.text(mc.font, line[1], x + labelWidth, y, textColor());
        }
    }
}
