/*
 * Tracks one play session's stats from join to disconnect. The JOIN callback runs start on the
 * client thread to zero every counter and record the server name. The DISCONNECT callback runs
 * finish, which formats the totals, queues a chat summary and appends a line to the log file. In
 * between, onPostAttack stamps player hits, onPacketReceive turns totem and death packets into
 * pops and kills, and onTick counts your own deaths and adds up movement. A joined value of 0
 * means no session is running, and onTick and onEnable start one in that case. lines() builds the
 * rows that width, height and draw all read.
 */
package dev.dradanor.module.hud;

import dev.dradanor.DradaNor;
import dev.dradanor.event.PacketEvent;
import dev.dradanor.gui.Glass;
import dev.dradanor.gui.Theme;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.util.ChatUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.player.Player;

/**
 * How long you've been on, your kills and deaths, K/D, best kill streak, totems popped, and
 * how far you walked. A kill is counted when you hit someone and they die within a few
 * seconds.
 * <p>
 * Everything resets when you join. On disconnect, the session is appended to
 * {@code .minecraft/dradanor/sessions.log} (one line each) so you can look back at them.
 */
public class SessionStatsModule extends HudElement {

    /**
     * Measured in milliseconds from your latest hit to the death packet; the check is inclusive,
     * so a death exactly 10,000 ms later still counts.
     */
    private static final long KILL_WINDOW = 10_000L; // how recent the last hit must be
    /**
     * A tick's move is only added when it is strictly under 5 blocks, so jumps like teleports or
     * respawns are dropped.
     */
    private static final double MOST_PER_TICK = 5; // more than this and it was a lag spike

    /**
     * Resolved once, when the class loads, against the game directory.
     */
    private static final Path LOG = FabricLoader.getInstance().getGameDir()
            .resolve("dradanor").resolve("sessions.log");

    private final BoolSetting time = add(new BoolSetting("Time", "How long you've been on", true));
    private final BoolSetting killsShown = add(new BoolSetting("Kills", "Players who died soon after you hit them", true));
    private final BoolSetting deathsShown = add(new BoolSetting("Deaths", "How many times you've died", true));
    private final BoolSetting ratio = add(new BoolSetting("K/D", "Kills per death", true));
    private final BoolSetting streak = add(new BoolSetting("Best Streak", "Most kills between deaths", true));
    private final BoolSetting totems = add(new BoolSetting("Totems", "Totems you've popped", true));
    private final BoolSetting walked = add(new BoolSetting("Distance", "How many blocks you've moved", true));
    private final BoolSetting summary = add(new BoolSetting("Summary",
            "Show the last visit's stats in chat when you next join", true));
    private final BoolSetting background = add(new BoolSetting("Background", "A glass box behind it", true));

    /**
     * Maps a player UUID to the time of your latest hit on them; the entry is removed when that
     * player's death is processed, so one hit can yield at most one kill.
     */
    private final Map<UUID, Long> hit = new ConcurrentHashMap<>();
    // packets arrive on the network thread; read by the render thread
    private final AtomicInteger kills = new AtomicInteger();
    private final AtomicInteger pops = new AtomicInteger();
    private final AtomicInteger currentStreak = new AtomicInteger();
    private final AtomicInteger bestStreak = new AtomicInteger();
    private int deaths; // render thread only
    private double distance;
    /**
     * Zero means no session is active; finish sets it back to 0, so a second disconnect writes
     * nothing and the next tick starts fresh.
     */
    private long joined;
    private boolean wasDead;
    private double lastX;
    private double lastY;
    private double lastZ;
    /**
     * Cleared by start, so the first tick only records a position instead of adding the distance
     * from wherever the last session ended.
     */
    private boolean hasLast;
    private String lastServer = "";
    /**
     * Set by finish and printed and cleared by the next onTick; null means nothing to show.
     */
    private String waitingSummary;

    public SessionStatsModule() {
        super("Session Stats", "Time played, kills, deaths and distance this session", 99, 40);
        // start the clock when you join; write the line when you leave
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> client.execute(this::start));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(this::finish));
    }

    private void start() {
        joined = System.currentTimeMillis();
        kills.set(0); pops.set(0); currentStreak.set(0); bestStreak.set(0);
        deaths = 0; distance = 0; hit.clear(); hasLast = false; wasDead = false;
        // The current server is null in singleplayer, so the label falls back to "Singleplayer".
        lastServer = mc.getCurrentServer() == null ? "Singleplayer" : mc.getCurrentServer().ip;
    }

    private void finish() {
        // Nothing is logged when no session ran or the module is off at disconnect time.
        if (joined == 0 || !isEnabled()) return;
        String line = String.format(Locale.ROOT, "%s, %d kills, %d deaths, best streak %d, %d totems, %.0f blocks",
                clock(), kills.get(), deaths, bestStreak.get(), pops.get(), distance);
        waitingSummary = summary.get() ? "Last session on " + lastServer + ": " + line : null;
        String when = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        String entry = when + " " + lastServer + ": " + line + System.lineSeparator();
        // Reset before the write is queued, so the next tick after rejoining calls start again.
        joined = 0;
        // write the file off the main thread
        Thread writer = new Thread(() -> {
            try {
                Files.createDirectories(LOG.getParent());
                Files.writeString(LOG, entry, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                DradaNor.LOGGER.warn("Couldn't save session stats", e);
            }
        }, "dradanor session log");
        // A daemon thread does not keep the game process running after it quits.
        writer.setDaemon(true);
        writer.start();
    }

    @Override
    protected void onEnable() {
        // Turning the module on mid-game starts a session at once; outside a world it waits for
        // onTick or the next join.
        if (joined == 0 && mc.level != null) start();
    }

    @Override
    public void onPostAttack(Entity target) {
        // Only players are recorded; each new hit overwrites the time, so the window runs from the
        // latest hit.
        if (target instanceof Player player) hit.put(player.getUUID(), System.currentTimeMillis());
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        if (!(event.getPacket() instanceof ClientboundEntityEventPacket packet)) return;
        if (mc.level == null || mc.player == null) return;
        Entity entity = packet.getEntity(mc.level);
        if (!(entity instanceof Player)) return;

        if (packet.getEventId() == EntityEvent.PROTECTED_BY_TOTEM) {
            // Only your own pops count; other players' totem events are ignored here.
            if (entity == mc.player) pops.incrementAndGet();
        } else if (packet.getEventId() == EntityEvent.DEATH && entity != mc.player) {
            // event 3: that player just died. A kill only counts when you hit them recently.
            Long when = hit.remove(entity.getUUID());
            // The entry is removed even when the hit is too old, so a stale hit cannot count
            // later.
            if (when != null && System.currentTimeMillis() - when <= KILL_WINDOW) {
                kills.incrementAndGet();
                // The streak goes up first and best keeps the larger value, so with current 3 and
                // best 3, the streak becomes 4 and best becomes 4.
                bestStreak.accumulateAndGet(currentStreak.incrementAndGet(), Math::max);
            }
        }
    }

    @Override
    public void onTick() {
        // This covers the module being on before any JOIN callback ran, or a tick after finish
        // reset joined.
        if (joined == 0) start(); // no join seen yet
        // show the last session's summary on the first tick after joining
        if (waitingSummary != null) {
            ChatUtil.info(waitingSummary);
            waitingSummary = null;
        }
        // count a death once, when you go from alive to dead
        boolean dead = mc.player.isDeadOrDying();
        // isDeadOrDying stays true for every tick on the death screen, so only the first tick of a
        // death counts.
        if (dead && !wasDead) {
            deaths++;
            currentStreak.set(0); // your death ends the streak
        }
        wasDead = dead;

        // distance is how far you moved this tick; anything over a few blocks a tick
        // came from somewhere other than walking
        double dx = mc.player.getX() - lastX;
        double dy = mc.player.getY() - lastY;
        double dz = mc.player.getZ() - lastZ;
        double moved = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Ticks while dead are skipped, and the move back to spawn usually fails the per-tick
        // limit, so respawning adds no distance.
        if (hasLast && !dead && moved < MOST_PER_TICK) distance += moved;
        lastX = mc.player.getX();
        lastY = mc.player.getY();
        lastZ = mc.player.getZ();
        hasLast = true;
    }

    private String clock() {
        // For example, 3725 seconds gives "1:02:05" and 125 seconds gives "2:05".
        long seconds = joined == 0 ? 0 : (System.currentTimeMillis() - joined) / 1000;
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Each entry is a label and value pair, added only for enabled settings and rebuilt on every
     * call.
     */
    private List<String[]> lines() {
        List<String[]> lines = new ArrayList<>();
        if (time.get()) lines.add(new String[]{"Time", clock()});
        if (killsShown.get()) lines.add(new String[]{"Kills", Integer.toString(kills.get())});
        if (deathsShown.get()) lines.add(new String[]{"Deaths", Integer.toString(deaths)});
        if (ratio.get()) lines.add(new String[]{"K/D",
                String.format(Locale.ROOT, "%.2f", (double) kills.get() / Math.max(1, deaths))});
        if (streak.get()) lines.add(new String[]{"Streak", currentStreak.get() + " (best " + bestStreak.get() + ")"});
        if (totems.get()) lines.add(new String[]{"Totems", Integer.toString(pops.get())});
        if (walked.get()) lines.add(new String[]{"Walked", String.format(Locale.ROOT, "%.0f", distance)});
        return lines;
    }

    @Override
    public int width(boolean editing) {
        int inner = 0;
        for (String[] line : lines())
            inner = Math.max(inner, mc.font.width(line[0] + "  " + line[1]));
        // With no rows the width is 0; otherwise 12 adds the 6-pixel inset on each side that draw
        // uses.
        return inner == 0 ? 0 : inner + 12;
    }

    @Override
    public int height(boolean editing) {
        // Each row is 10 pixels plus 6 for padding, so an empty list still reports 6.
        return lines().size() * 10 + 6;
    }

    @Override
    protected void draw(GuiGraphicsExtractor context, int left, int top, boolean editing) {
        List<String[]> lines = lines();
        if (lines.isEmpty()) return;
        if (background.get())
            Glass.draw(context, left, top, left + width(editing), top + height(editing), 4, backgroundColor(Theme.list()), false);
        for (int i = 0; i < lines.size(); i++) {
            String[] line = lines.get(i);
            // The first row sits 4 pixels below the top, and each later row is 10 lower.
            int y = top + 4 + i * 10;
            context.text(mc.font, line[0], left + 6, y, accentColor());
            // The value is right-aligned 6 pixels in from the right edge, which leaves the longest
            // label-plus-value row about two spaces apart.
            context.text(mc.font, line[1],
                    left + width(editing) - 6 - mc.font.width(line[1]), y, textColor());
        }
    }
}
