/*
 * Draws a vertical stack of 31-pixel glass cards: an arena card first whenever a BotArena is not
 * OFF, then one card per guard status from GuardCommandModule. Each guard card shows the name,
 * what the guard is doing, a health bar, hp with absorption, totem and pot counts and, outside
 * editing, its distance. A guard older than STATUS_LOST gets only its name and a no-signal note.
 * In editing mode an empty list becomes EXAMPLE, so the editor has a card to place.
 */
package dev.dradanor.module.hud;

import dev.dradanor.DradaNor;
import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.module.combat.BotArena;
import dev.dradanor.module.combat.GuardCommandModule;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Your bodyguards, laid out under the arena card when one is running: one glass card per bot,
 * with a health bar, its hp, totem and pot counts, and what it's doing down the right-hand edge.
 * A bot that hasn't reported for four seconds shows "no signal" instead; with no bots nothing
 * is drawn at all.
 */
public class GuardHudModule extends HudElement {

    /**
     * Card width; the health bar and the right-aligned text stop 5 pixels inside it.
     */
    private static final int WIDTH = 150;
    /**
     * Card pitch; each card is drawn 2 pixels shorter, which leaves a gap between cards.
     */
    private static final int ROW = 31;

    /** A made-up guard, shown while the ClickGUI is open and there are none. */
    private static final GuardCommandModule.GuardStatus EXAMPLE = new GuardCommandModule.GuardStatus(
            "ExampleGuard", 16.0f, 20.0f, 4.0f, 2, 12, "Defend", "SomePlayer",
            0.0, 0.0, 0.0, System.currentTimeMillis());

    private final BoolSetting distance = add(new BoolSetting("Distance", "How far away each guard is", true));

    private final ColorSetting healthFull = add(new ColorSetting("Health Full Color", "Health bar at full health", 0xFF50FF50))
            .visibleWhen(this::usesCustomColors);
    private final ColorSetting healthLow = add(new ColorSetting("Health Low Color", "Health bar when nearly dead", 0xFFFF3050))
            .visibleWhen(this::usesCustomColors);
    private final ColorSetting warning = add(new ColorSetting("Warning Color", "No totems or pots left, or no word from the guard", 0xFFFF6060))
            .visibleWhen(this::usesCustomColors);

    public GuardHudModule() {
        super("Guard HUD", "Shows your bodyguards' health, totems, pots and targets", 1, 30);
        // Enabled from construction, so it shows without being switched on.
        setEnabled(true);
    }

    private List<GuardCommandModule.GuardStatus> guards(boolean editing) {
        List<GuardCommandModule.GuardStatus> guards = DradaNor.getModules().get(GuardCommandModule.class).guards();
        // EXAMPLE is used only while editing and only when the real list is empty.
        return guards.isEmpty() && editing ? List.of(EXAMPLE) : guards;
    }

    private BotArena arena() {
        BotArena arena = DradaNor.getModules().get(GuardCommandModule.class).arena();
        // Returns null for OFF, so callers test one thing; every other phase gets a card.
        return arena.phase() == BotArena.Phase.OFF ? null : arena;
    }

    @Override
    public int width(boolean editing) {
        // Zero with no guards outside editing, and the base class then draws nothing, even if an
        // arena is running.
        return guards(editing).isEmpty() ? 0 : WIDTH;
    }

    @Override
    public int height(boolean editing) {
        // one card per bot, plus one for the arena itself while it's running
        return Math.max(1, guards(editing).size()) * ROW + (arena() != null ? ROW : 0);
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        int y = top;

        BotArena arena = arena();
        if (arena != null) {
            drawArena(context, left, y, arena);
            y += ROW;
        }

        for (GuardCommandModule.GuardStatus guard : guards(editing)) {
            // Editing skips the age check, so the example keeps its full card however old its
            // timestamp gets.
            boolean lost = !editing && guard.age() > GuardCommandModule.STATUS_LOST;

            Glass.draw(context, left, y, left + WIDTH, y + ROW - 2, 4, backgroundColor(Theme.list()), false);

            context.text(mc.font, guard.name(), left + 5, y + 4, textColor());

            if (lost) {
                String note = "no signal";
                context.text(mc.font, note, left + WIDTH - 5 - mc.font.width(note), y + 4, warning.get());
                // y has to advance before continue, or the next card would be drawn over this one.
                y += ROW;
                continue;
            }

            // A non-empty target takes precedence over the state and is drawn in the accent
            // colour; otherwise the state is shown muted.
            String doing = guard.target().isEmpty() ? guard.state() : guard.target();
            // Cut to 60 pixels so the right-aligned text stays clear of the name on the left.
            String fit = mc.font.plainSubstrByWidth(doing, 60);
            context.text(mc.font, fit, left + WIDTH - 5 - mc.font.width(fit), y + 4, guard.target().isEmpty() ? mutedColor() : accentColor());

            // health bar
            int barLeft = left + 5;
            int barRight = left + WIDTH - 5;
            // Math.max guards against a zero max health, and the clamp keeps overheal or negative
            // health within 0..1: 16 / 20 gives 0.8.
            float fraction = Mth.clamp(guard.health() / Math.max(1.0f, guard.maxHealth()), 0.0f, 1.0f);
            Glass.rounded(context, barLeft, y + 14, barRight, y + 17, 1, 0x40000000);
            // The bar spans 140 pixels, so 0.8 fills 112 of them.
            int filled = barLeft + Math.round((barRight - barLeft) * fraction);
            // Skips the fill when it rounds to zero width.
            if (filled > barLeft) {
                // The colour comes from the low and full settings together with the same fraction
                // that sets the fill.
                Glass.rounded(context, barLeft, y + 14, filled, y + 17, 1,
                        LyricFont.mix(healthLow.get(), healthFull.get(), fraction));
            }

            // supplies and range, small
            context.pose().pushMatrix();
            context.pose().translate(left + 5, y + 20);
            context.pose().scale(0.8f, 0.8f);
            int x = 0;
            // Absorption is added, so 16 health plus 4 absorption shows as 20 hp.
            String hearts = String.format(Locale.ROOT, "%.0f hp", guard.health() + guard.absorption());
            context.text(mc.font, hearts, x, 0, textColor());
            // Each piece advances by its width plus an 8-pixel gap, measured in the scaled space.
            x += mc.font.width(hearts) + 8;

            String totems = guard.totems() + " totems";
            // A count of zero switches to the warning colour; pots below follow the same rule.
            context.text(mc.font, totems, x, 0, guard.totems() == 0 ? warning.get() : mutedColor());
            x += mc.font.width(totems) + 8;

            String pots = guard.pots() + " pots";
            context.text(mc.font, pots, x, 0, guard.pots() == 0 ? warning.get() : mutedColor());
            x += mc.font.width(pots) + 8;

            // Left out while editing, since the example's position is 0, 0, 0.
            if (distance.get() && mc.player != null && !editing) {
                // Square root of the squared distance, rounded to whole blocks.
                double far = Math.sqrt(mc.player.distanceToSqr(guard.x(), guard.y(), guard.z()));
                String text = Math.round(far) + "m";
                context.text(mc.font, text, x, 0, mutedColor());
            }
            context.pose().popMatrix();

            y += ROW;
        }
    }

    /** The arena's own card: the score and the round, then team sizes, phase and bet underneath. */
    private void drawArena(GuiGraphicsExtractor context, int left, int y, BotArena arena) {
        // Same card geometry as a guard card, so the stack stays evenly spaced.
        Glass.draw(context, left, y, left + WIDTH, y + ROW - 2, 4, backgroundColor(Theme.list()), false);

        String score = "Pink " + arena.pinkScore() + " - " + arena.blueScore() + " Blue";
        context.text(mc.font, score, left + 5, y + 4, accentColor());

        // Reads like R3/ft5: the current round, then the score needed to win.
        String round = "R" + arena.round() + "/ft" + arena.firstTo();
        context.text(mc.font, round, left + WIDTH - 5 - mc.font.width(round), y + 4, mutedColor());

        // Any phase other than lining up or fighting reads "next round soon"; OFF never gets here,
        // because arena() filters it out.
        String phase = switch (arena.phase()) {
            case LINING_UP -> "lining up";
            case FIGHTING -> "fight!";
            default -> "next round soon";
        };
        String bet = arena.betText();
        // Alive over size for each team, such as 2/3 vs 1/3, then the phase, then the bet when
        // betText is not null, or else the coin count.
        String line = String.format(Locale.ROOT, "%d/%d vs %d/%d  %s  %s",
                arena.pinkAlive(), arena.pinkSize(), arena.blueAlive(), arena.blueSize(),
                phase, bet != null ? "bet " + bet : arena.coins() + " coins");
        context.pose().pushMatrix();
        context.pose().translate(left + 5, y + 17);
        context.pose().scale(0.8f, 0.8f);
        context.text(mc.font, line, 0, 0, textColor());
        context.pose().popMatrix();
    }
}
