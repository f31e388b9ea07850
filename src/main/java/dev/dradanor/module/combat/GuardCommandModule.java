package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.manager.GuardLink;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.KeySetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.StringSetting;
import dev.dradanor.util.ChatUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Sends guards orders privately. Guards connect to a GuardLink server run by this module,
 * so nothing is ever written to chat. Orders are typed with .g.
 */
public class GuardCommandModule extends Module {

    /** The last status a guard reported. */
    public record GuardStatus(String name, float health, float maxHealth, float absorption,
                             int totems, int pots, String state, String target,
                             double x, double y, double z, long received) {

        /** Milliseconds since the guard last reported in. */
        public long age() {
            return System.currentTimeMillis() - received;
        }
    }

    private final StringSetting key = add(new StringSetting("Link Key", "Password shared with the guards' Link Key setting; use something long, since it protects commands run on the guards", ""));
    private final NumberSetting port = add(new NumberSetting("Port", "Port the guards connect to", 38451, 1024, 65535, 1));
    private final BoolSetting otherComputers = add(new BoolSetting("Other Computers", "Accept guards on other computers, not just this one", false));

    private final KeySetting rallyKey = add(new KeySetting("Rally Key", "Press to call every guard to you", -1));
    private final KeySetting hereKey = add(new KeySetting("Send Here Key", "Press to send every guard to the block you're looking at", -1));

    /** No status in this time reads as lost. */
    public static final long STATUS_LOST = 4_000;
    /** How long a guard is kept after it goes quiet. */
    private static final long STATUS_GONE = 30_000;
    /** How far the Send Here order looks for a block. */
    private static final double LOOK_RANGE = 128;

    /** Last status from each guard, by name. */
    private final Map<String, GuardStatus> statuses = new ConcurrentHashMap<>();

    private final BotArena arena = new BotArena(this);
    private GuardLink.Server server;
    private String running = "";

    public GuardCommandModule() {
        super("Guard Command", "Send bodyguards orders privately with .g, without using chat",
                Category.LEGIT);
    }

    @Override
    protected void onEnable() {
        sync();
    }

    @Override
    protected void onDisable() {
        arena.stop();
        stopServer();
    }

    @Override
    public void onTick() {
        sync(); // settings can change any time, and the server has to follow them.
        statuses.values().removeIf(status -> status.age() > STATUS_GONE);
        arena.tick();
    }

    public BotArena arena() {
        return arena;
    }

    @Override
    public void onKey(int keyCode) {
        if (rallyKey.is(keyCode)) {
            command("rally");
        } else if (hereKey.is(keyCode)) {
            command("here");
        }
    }

    /** The guards that have checked in, sorted by name. */
    public List<GuardStatus> guards() {
        if (!isEnabled() || statuses.isEmpty()) return List.of();
        List<GuardStatus> list = new ArrayList<>(statuses.values());
        list.sort(Comparator.comparing(GuardStatus::name, String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    private void noteStatus(String name, String body) {
        try {
            String[] f = body.split("\t", -1);
            statuses.put(name, new GuardStatus(name,
                    Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
                    Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                    f[5], f[6],
                    Double.parseDouble(f[7]), Double.parseDouble(f[8]), Double.parseDouble(f[9]),
                    System.currentTimeMillis()));
        } catch (RuntimeException e) {
            // A malformed status is skipped.
            DradaNor.LOGGER.debug("Bad status from guard {}", name, e);
        }
    }

    private void sync() {
        String settings = key.get() + "|" + port.getInt() + "|" + otherComputers.get();
        if (settings.equals(running)) return;
        stopServer();

        // A blank key listens on nothing, so a guard can only ever reach us with a real one set.
        if (key.get().isBlank()) return;

        running = settings;
        server = new GuardLink.Server(key.get(), port.getInt(), otherComputers.get(),
                event -> mc.execute(() -> ChatUtil.info(event)), this::noteStatus);
    }

    private void stopServer() {
        if (server != null) server.stop();
        server = null;
        running = "";
        statuses.clear();
    }

    /**
     * Turn orders that depend on this client's position, view or guard list into concrete ones.
     *
     * @return the order to actually send, or null to send nothing because there is nothing
     *         valid to send.
     */
    private String placed(String command) {
        String word = command.toLowerCase(Locale.ROOT);
        if (mc.player == null) return command;
        if (word.equals("rally") || word.equals("r")) {
            return "rally " + coordinates(mc.player.position());
        }
        if (word.equals("ffa")) {
            List<String> names = new ArrayList<>();
            for (GuardStatus guard : guards()) names.add(guard.name());
            // FFA needs at least two guards.
            return names.size() < 2 ? null : "ffa " + String.join(",", names);
        }
        if (word.equals("crowd")) {
            return "crowd " + coordinates(mc.player.position());
        }
        if (word.equals("here")) {
            // Only send guards to a block under the crosshair.
            HitResult hit = mc.player.pick(LOOK_RANGE, 1.0f, false);
            if (hit.getType() != HitResult.Type.BLOCK) return null;
            return "goto " + coordinates(hit.getLocation());
        }
        return command;
    }

    /** Locale.ROOT because a decimal comma here sends the guard a position it can't parse. */
    private static String coordinates(Vec3 pos) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", pos.x, pos.y, pos.z);
    }

    /**
     * Send an order text straight to the connected guards.
     *
     * @return how many guards were sent to, 0 if none are connected
     */
    int sendToGuards(String text) {
        if (!isEnabled()) return 0;

        // Make sure the server matches the current settings.
        sync();
        if (server == null) return 0;
        return server.send(text);
    }

    /** Start a match, or stop one that is running, from the chat command. */
    private void arenaCommand(String[] words) {
        String usage = "Usage: .g arena [first to] [radius], or .g arena stop";
        if (words.length > 1 && (words[1].equalsIgnoreCase("stop")
                || words[1].equalsIgnoreCase("end") || words[1].equalsIgnoreCase("off"))) {
            if (arena.phase() == BotArena.Phase.OFF) {
                ChatUtil.info("No arena match is running");
            } else {
                arena.stop();
                ChatUtil.info("Stopped the arena match");
            }
            return;
        }
        if (arena.phase() != BotArena.Phase.OFF) {
            ChatUtil.info("A match is already running. Stop it with .g arena stop");
            return;
        }
        int rounds;
        double radius;
        try {
            rounds = words.length > 1 ? Integer.parseInt(words[1]) : 3;
            radius = words.length > 2 ? Double.parseDouble(words[2]) : 6.0;
        } catch (NumberFormatException e) {
            ChatUtil.info(usage);
            return;
        }
        if (rounds < 1 || radius < 2 || radius > 64) {
            ChatUtil.info(usage + " (first to 1 or more, radius 2 to 64)");
            return;
        }
        arena.start(rounds, radius);
    }

    /** Send an order to every connected guard, or perform one that is meant for this client. */
    public void command(String command) {
        if (!isEnabled()) {
            ChatUtil.info("Turn on the Guard Command module first");
            return;
        }

        sync();
        if (server == null) {
            ChatUtil.info("Set a Link Key in Guard Command first");
            return;
        }

        if (command.isEmpty()) {
            ChatUtil.info("Usage: .g <order>, like .g pause or .g say /leave");
            return;
        }

        String[] words = command.split("\\s+");
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "arena" -> {
                arenaCommand(words);
                return;
            }

            case "bet" -> {
                arena.bet(words);
                return;
            }
        }

        String order = placed(command);
        if (order == null) {
            ChatUtil.info(command.equalsIgnoreCase("ffa")
                    ? "FFA needs at least 2 connected guards"
                    : "Look at a block within 128 blocks first");
            return;
        }
        int sent = server.send(order);
        ChatUtil.info(sent == 0 ? "No guards are connected"
                : "Sent to " + sent + (sent == 1 ? " guard" : " guards"));
    }

}
