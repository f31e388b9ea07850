package dev.dradanor.module.combat;

import dev.dradanor.util.ChatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Guard-vs-guard team matches - first to N rounds, with a little coin betting.
 * This client referees its connected guards.
 */
public class BotArena {
    public static final String PINK = "Pink";
    public static final String BLUE = "Blue";

    private static final long LINE_UP_TIME = 8000L;
    private static final long BETWEEN_TIME = 6000L;
    private static final long ROUND_TIME = 120000L;
    private static final long COUNT_AFTER = 3000L; // grace period before outs are counted
    private static final int STARTING_COINS = 100;

    private final GuardCommandModule command;
    private Phase phase = Phase.OFF;
    private long phaseStarted;
    private List<String> pink = List.of();
    private List<String> blue = List.of();
    private int pinkScore, blueScore, round, firstTo;
    private Vec3 center;
    private double radius;
    private final Set<String> out = new HashSet<>();
    private int coins = STARTING_COINS;
    private String betOn;
    private int bet;

    BotArena(GuardCommandModule command) {
        this.command = command;
    }

    public enum Phase { OFF, LINING_UP, FIGHTING, BETWEEN }

    public Phase phase() { return phase; }

    public int pinkScore() { return pinkScore; }

    public int blueScore() { return blueScore; }

    public int round() { return round; }

    public int firstTo() { return firstTo; }

    public int coins() { return coins; }

    public String betText() { return betOn == null ? null : bet + " on " + betOn; }

    public int pinkAlive() { return alive(pink); }

    public int blueAlive() { return alive(blue); }

    public int pinkSize() { return pink.size(); }

    public int blueSize() { return blue.size(); }

    /** Gathers the current guards into two shuffled teams and lines them up. */
    void start(int rounds, double fightRadius) {
        List<String> names = new ArrayList<>();
        for (GuardCommandModule.GuardStatus guard : command.guards()) {
            // Same 4000 ms freshness rule that alive() uses, so stale guards are neither drafted
            // nor counted standing.
            if (guard.age() <= GuardCommandModule.STATUS_LOST) names.add(guard.name()); // only recently heard-from guards
        }
        if (names.size() < 2) { ChatUtil.info("The arena needs at least 2 connected guards"); return; }
        Collections.shuffle(names);
        // Half rounds down, so an odd count gives Blue the extra guard, e.g. 5 guards split 2 Pink
        // and 3 Blue.
        int half = names.size() / 2;
        pink = List.copyOf(names.subList(0, half));
        blue = List.copyOf(names.subList(half, names.size()));
        center = Minecraft.getInstance().player.position();
        radius = fightRadius;
        firstTo = rounds;
        // Starts at 0 because lineUp increments it, making the first round 1.
        round = 0;
        pinkScore = blueScore = 0;

        ChatUtil.info(PINK + ": " + String.join(", ", pink));
        ChatUtil.info(BLUE + ": " + String.join(", ", blue));
        ChatUtil.info("First to " + rounds + ". Bet with .g bet <pink|blue> <coins>; you have " + coins);
        lineUp();
    }

    void stop() {
        // A no-op when already off, so "arena end" is not sent twice. Stopping refunds an open
        // bet.
        if (phase == Phase.OFF) return;
        phase = Phase.OFF;
        command.sendToGuards("arena end");
        refundBet();
    }

    private void lineUp() {
        round++;
        out.clear();
        enter(Phase.LINING_UP);
        // Locale.ROOT keeps '.' as the decimal separator whatever the default locale, e.g.
        // "12.50".
        command.sendToGuards(String.format(Locale.ROOT, "arena setup %.2f %.2f %.2f %.1f %s %s",
                center.x, center.y, center.z, radius, String.join(",", pink), String.join(",", blue)));
    }

    private void enter(Phase next) {
        phase = next;
        phaseStarted = System.currentTimeMillis();
    }

    void tick() {
        if (phase == Phase.OFF) return;
        long elapsed = System.currentTimeMillis() - phaseStarted;
        switch (phase) {
            case LINING_UP -> {
                if (elapsed < LINE_UP_TIME) return;
                command.sendToGuards("arena fight");
                enter(Phase.FIGHTING);
                ChatUtil.info("Round " + round + ": fight!");
            }
            case FIGHTING -> {
                // During the first 3000 ms of a fight, outs are not announced and the round cannot
                // end.
                if (elapsed < COUNT_AFTER) return;
                for (GuardCommandModule.GuardStatus guard : command.guards()) {
                    // The out set is cleared only in lineUp, so each guard's out is sent once per
                    // round.
                    if (guard.state().equals("Out") && out.add(guard.name())) {
                        command.sendToGuards("arena out " + guard.name()); // announce each out once
                    }
                }
                int pinkLeft = pinkAlive(), blueLeft = blueAlive();
                // Order matters. Both teams at zero must be tested before the single-team cases,
                // or Pink would be credited. At ROUND_TIME, 2 vs 2 is a draw, 2 vs 1 goes to Pink
                // and 1 vs 2 goes to Blue.
                if (pinkLeft == 0 && blueLeft == 0 || elapsed >= ROUND_TIME && pinkLeft == blueLeft) {
                    endRound(null);
                } else if (blueLeft == 0 || elapsed >= ROUND_TIME && pinkLeft > blueLeft) {
                    endRound(PINK);
                } else if (pinkLeft == 0 || elapsed >= ROUND_TIME) {
                    endRound(BLUE);
                }
            }
            case BETWEEN -> {
                if (elapsed >= BETWEEN_TIME) lineUp();
            }
            default -> { }
        }
    }

    private void endRound(String winner) {
        if (PINK.equals(winner)) pinkScore++;
        else if (BLUE.equals(winner)) blueScore++;
        ChatUtil.info((winner == null ? "Round " + round + " is a draw" : winner + " wins round " + round)
                + " (" + PINK + " " + pinkScore + " - " + blueScore + " " + BLUE + ")");
        settleBet(winner);

        if (pinkScore >= firstTo || blueScore >= firstTo) {
            // Only one score rises per round, so the first to reach firstTo is always strictly
            // ahead.
            ChatUtil.info((pinkScore > blueScore ? PINK : BLUE) + " wins the match! You have " + coins + " coins");
            phase = Phase.OFF;
            command.sendToGuards("arena end");
        } else {
            enter(Phase.BETWEEN);
        }
    }

    private void settleBet(String winner) {
        if (betOn == null) return;
        if (winner == null) {
            refundBet();
        } else if (betOn.equals(winner)) {
            // The stake was already taken in bet, so paying twice the stake nets +bet, e.g.
            // betting 30 ends 30 up.
            coins += bet * 2;
            ChatUtil.info("You won " + bet + " coins!");
            betOn = null;
        } else {
            ChatUtil.info("You lost " + bet + " coins");
            betOn = null;
        }
        // Resets only at exactly zero; a draw refund or a win cannot reach zero.
        if (coins == 0) coins = STARTING_COINS; // never let a client go completely broke
    }

    /** Returns the stake of an open bet. */
    private void refundBet() {
        if (betOn != null) coins += bet;
        betOn = null;
    }

    void bet(String[] words) {
        // Bets are only accepted in LINING_UP and BETWEEN.
        if (phase == Phase.OFF || phase == Phase.FIGHTING) {
            ChatUtil.info("Bets are open between rounds and while teams line up");
            return;
        }
        if (betOn != null) { ChatUtil.info("You already bet " + betText()); return; }

        String team = words.length > 1 ? words[1].toLowerCase(Locale.ROOT) : "";
        // Prefix match, so "p" or "pinky" picks Pink and "b" picks Blue.
        String side = team.startsWith("p") ? PINK : team.startsWith("b") ? BLUE : null;
        int amount;
        try {
            // A missing or non-numeric amount becomes 0, which the check below rejects.
            amount = words.length > 2 ? Integer.parseInt(words[2]) : 0;
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (side == null || amount <= 0 || amount > coins) {
            ChatUtil.info("Usage: .g bet <pink|blue> <coins>; you have " + coins);
            return;
        }
        coins -= amount;
        bet = amount;
        betOn = side;
        ChatUtil.info("Bet " + betText());
    }

    private int alive(List<String> team) {
        // Standing means on this team, heard from within 4000 ms, not Out and health above zero.
        Predicate<GuardCommandModule.GuardStatus> standing = guard -> team.contains(guard.name())
                && guard.age() <= GuardCommandModule.STATUS_LOST && !guard.state().equals("Out") && guard.health() > 0f;
        return (int) command.guards().stream().filter(standing).count();
    }
}
