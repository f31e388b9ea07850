/*
 * Builds a list of text lines from the player's position, dimension and facing, and uses that list
 * for both measuring and drawing. Width takes the widest line, height counts the lines, and draw
 * prints the first line in the text colour and the rest muted. Each of the three calls lines()
 * afresh. The optional glass box adds padding to both sizes and shifts the text inward.
 */
package dev.dradanor.module.hud;

import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Where you are, and where that is in the other dimension too (the Nether scales 1:8), plus
 * the way you're facing. On its own it doesn't get a background unless you ask.
 */
public class CoordinatesModule extends HudElement {

    private final BoolSetting otherDimension = add(new BoolSetting("Other Dimension", "The matching Nether or Overworld coordinates", true));
    private final BoolSetting facing = add(new BoolSetting("Facing", "Which way you're looking", true));
    private final BoolSetting background = add(new BoolSetting("Background", "A glass box behind it", false));

    public CoordinatesModule() {
        super("Coordinates", "Your coordinates and facing", 1, 99);
        // Enabled from construction, so it shows before anyone switches it on.
        setEnabled(true);
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        // With no player it returns one fixed line, so width and height stay above zero and the
        // element still has a size.
        if (mc.player == null) {
            lines.add("XYZ 0.0 64.0 0.0");
            return lines;
        }

        double x = mc.player.getX();
        double y = mc.player.getY();
        double z = mc.player.getZ();

        // Locale.ROOT keeps the decimal separator a dot whatever the system locale is.
        lines.add(String.format(Locale.ROOT, "XYZ %.1f %.1f %.1f", x, y, z));

        // the Nether is eight times smaller than the Overworld
        if (otherDimension.get() && mc.level != null) {
            // Only the Nether and the Overworld get a second line; any other dimension adds
            // nothing.
            if (mc.level.dimension() == Level.NETHER) {
                // Nether to Overworld multiplies: x = 100.4 becomes 803.2, printed as 803 with no
                // decimals.
                lines.add(String.format(Locale.ROOT, "Overworld %.0f %.0f", x * 8, z * 8));
            } else if (mc.level.dimension() == Level.OVERWORLD) {
                // Overworld to Nether divides: x = 803.2 becomes 100.4, printed as 100.
                lines.add(String.format(Locale.ROOT, "Nether %.0f %.0f", x / 8, z / 8));
            }
        }

        if (facing.get()) {
            Direction direction = mc.player.getDirection();
            // EAST falls through to the default, giving +X.
            String axis = switch (direction) {
                case NORTH -> "-Z";
                case SOUTH -> "+Z";
                case WEST -> "-X";
                default -> "+X";
            };
            // Capitalises the first letter of the serialized name, so north becomes "Facing North
            // (-Z)".
            lines.add("Facing " + direction.getSerializedName().substring(0, 1).toUpperCase(Locale.ROOT)
                    + direction.getSerializedName().substring(1) + " (" + axis + ")");
        }

        return lines;
    }

    @Override
    public int width(boolean editing) {
        int widest = 0;
        for (String line : lines()) {
            widest = Math.max(widest, mc.font.width(line));
        }
        // Six pixels of padding on each side when the box is on.
        return widest + (background.get() ? 12 : 0);
    }

    @Override
    public int height(boolean editing) {
        // Ten pixels per line, plus 6 when boxed: 4 above the first line and 2 below the last.
        return lines().size() * 10 + (background.get() ? 6 : 0);
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        if (background.get()) {
            Glass.draw(context, left, top, left + width(editing), top + height(editing), 4, backgroundColor(Theme.list()), false);
        }

        int pad = background.get() ? 6 : 0;
        List<String> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            // The 4-pixel top offset matches the padding that height adds for the box.
            context.text(mc.font, lines.get(i), left + pad, top + (background.get() ? 4 : 0) + i * 10, i == 0 ? textColor() : mutedColor());
        }
    }
}
