package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.manager.GuardLink;
import dev.dradanor.mixin.InputAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.StringSetting;
import dev.dradanor.util.ChatUtil;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.TargetUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * The guard's side of Guard Command: keeps a private {@link GuardLink} to the commander's client,
 * reports this player's state there twice a second, and carries out the orders that come back.
 * Walking orders steer the movement keys and the view; fights are left to Legit Aura, which
 * fights {@link #getTarget()} while this is on.
 */
public class BodyguardModule extends Module {

    private static final int ROTATION_PRIORITY = 50;
    /** Ticks between status reports; Guard Command counts a guard lost after 4 s without one. */
    private static final int STATUS_EVERY = 10;

    private final StringSetting key = add(new StringSetting("Link Key", "The same Link Key as set in Guard Command", ""));
    private final StringSetting host = add(new StringSetting("Host", "The computer running Guard Command", "localhost"));
    private final NumberSetting port = add(new NumberSetting("Port", "Guard Command's port", 38451, 1024, 65535, 1));

    private GuardLink.Guard link;
    private String running = "";
    private int ticks;

    /** What this guard is doing, as Guard Command shows it. */
    private String state = "Idle";
    /** Where to walk, and how near counts as there; null when staying put. */
    private Vec3 goal;
    private double arrive;
    /** Whom to fight: the other FFA guards or the other arena team. */
    private Set<String> enemies = Set.of();
    /** The arena's middle and radius while a match runs, else null; the other team; who is out this round. */
    private Vec3 center;
    private double radius;
    private Set<String> opponents = Set.of();
    private final Set<String> out = new HashSet<>();

    private Player target;

    public BodyguardModule() {
        super("Bodyguard", "Guards the player who runs Guard Command and carries out their orders", Category.LEGIT);
    }

    /** The player Legit Aura fights while guarding, or null. */
    public Player getTarget() {
        return isEnabled() ? target : null;
    }

    @Override
    public String getInfo() {
        return state;
    }

    @Override
    protected void onDisable() {
        if (link != null) link.stop();
        link = null;
        running = "";
        stay("Idle");
        center = null;
    }

    @Override
    public void onTick() {
        sync();
        String name = name();
        if (center != null && state.equals("Fighting")
                && (mc.player.isDeadOrDying() || horizontal(mc.player.position(), center) > radius)) {
            // Down, or out of the ring: out for this round.
            out.add(name);
            stay("Out");
        }
        target = null;
        if (!enemies.isEmpty()) {
            double best = Double.MAX_VALUE;
            for (Player player : mc.level.players()) {
                String other = player.getGameProfile().name();
                if (!enemies.contains(other) || out.contains(other) || other.equals(name) || !TargetUtil.isValid(player)) continue;
                double distance = mc.player.distanceTo(player);
                if (distance < best) {
                    best = distance;
                    target = player;
                }
            }
        }
        if (link != null && ticks++ % STATUS_EVERY == 0) link.status(status());
    }

    @Override
    public void onInput() {
        if (goal == null || target != null || Mc.screen() != null) return;
        double distance = horizontal(mc.player.position(), goal);
        if (distance <= arrive) {
            goal = null;
            return;
        }
        // Forward toward the goal, sprinting when far, hopping over whatever is in the way.
        mc.player.input.keyPresses = new Input(true, false, false, false,
                mc.player.horizontalCollision && mc.player.onGround(), false, distance > 4);
        ((InputAccessor) mc.player.input).dradanor$setMovementVector(new Vec2(0, 1));
    }

    @Override
    public void onPreMotion() {
        if (goal == null || target != null) return;
        float yaw = Rotation.between(mc.player.position(), goal).yaw();
        DradaNor.getRotations().request(new Rotation(yaw, mc.player.getXRot()), ROTATION_PRIORITY, 30, true);
    }

    /** Health, max health, absorption, totems, pots, state, target and position, tab-separated. */
    private String status() {
        return String.format(Locale.ROOT, "%.1f\t%.1f\t%.1f\t%d\t%d\t%s\t%s\t%.2f\t%.2f\t%.2f",
                mc.player.getHealth(), mc.player.getMaxHealth(), mc.player.getAbsorptionAmount(),
                InventoryUtil.count(stack -> stack.is(Items.TOTEM_OF_UNDYING)), LegitPotModule.healingPots(),
                state, target == null ? "" : target.getGameProfile().name(),
                mc.player.getX(), mc.player.getY(), mc.player.getZ());
    }

    /** Carries out one order from Guard Command, on the game thread. */
    private void order(String text) {
        String[] words = text.trim().split("\\s+");
        try {
            switch (words[0].toLowerCase(Locale.ROOT)) {
                case "rally" -> walk("Rally", point(words, 1), 2.5);
                case "goto" -> walk("Goto", point(words, 1), 0.8);
                case "crowd" -> {
                    // Each guard takes its own place on a ring round the point.
                    double angle = Math.toRadians(Math.floorMod(name().hashCode(), 360));
                    walk("Crowd", point(words, 1).add(Math.cos(angle) * 2.5, 0, Math.sin(angle) * 2.5), 0.8);
                }
                case "ffa" -> fight("FFA", List.of(words[1].split(",")));
                case "pause" -> stay("Paused");
                case "say" -> say(text.trim().substring(3).trim());
                case "arena" -> arena(words);
                default -> ChatUtil.info("Unknown order from Guard Command: " + text);
            }
        } catch (RuntimeException e) {
            ChatUtil.info("Bad order from Guard Command: " + text);
        }
    }

    /** The arena's orders: setup, fight, out and end. */
    private void arena(String[] words) {
        String name = name();
        switch (words[1]) {
            case "setup" -> {
                List<String> pink = List.of(words[6].split(","));
                List<String> blue = List.of(words[7].split(","));
                List<String> team = pink.contains(name) ? pink : blue.contains(name) ? blue : null;
                if (team == null) return;
                center = point(words, 2);
                radius = Double.parseDouble(words[5]);
                out.clear();
                opponents = Set.copyOf(team == pink ? blue : pink);
                // Pink lines up on the west half, Blue on the east, side by side.
                double side = (team == pink ? -0.5 : 0.5) * radius;
                double along = (team.indexOf(name) - (team.size() - 1) / 2.0) * 1.5;
                walk("Lining Up", center.add(side, 0, along), 0.7);
            }
            case "fight" -> {
                if (center != null && !out.contains(name)) fight("Fighting", opponents);
            }
            case "out" -> {
                out.add(words[2]);
                if (words[2].equals(name)) stay("Out");
            }
            case "end" -> {
                center = null;
                stay("Idle");
            }
            default -> ChatUtil.info("Unknown arena order: " + String.join(" ", words));
        }
    }

    private void walk(String state, Vec3 goal, double arrive) {
        stay(state);
        this.goal = goal;
        this.arrive = arrive;
    }

    private void fight(String state, Collection<String> enemies) {
        stay(state);
        this.enemies = Set.copyOf(enemies);
    }

    /** Stops walking and fighting. */
    private void stay(String state) {
        this.state = state;
        goal = null;
        enemies = Set.of();
        target = null;
    }

    /** A chat line, or a command when it starts with a slash. */
    private void say(String message) {
        if (message.isEmpty() || mc.getConnection() == null) return;
        if (message.startsWith("/")) mc.getConnection().sendCommand(message.substring(1));
        else mc.getConnection().sendChat(message);
    }

    private void sync() {
        String name = name();
        String settings = key.get() + "|" + host.get() + "|" + port.getInt() + "|" + name;
        if (settings.equals(running)) return;
        if (link != null) link.stop();
        link = null;
        running = "";
        // A blank key connects to nothing, as Guard Command listens on nothing without one.
        if (key.get().isBlank()) return;

        running = settings;
        link = new GuardLink.Guard(host.get(), port.getInt(), key.get(), name,
                order -> mc.execute(() -> {
                    if (isEnabled() && !nullCheck()) order(order);
                }),
                event -> mc.execute(() -> ChatUtil.info(event)));
    }

    private String name() {
        return mc.player.getGameProfile().name();
    }

    private static Vec3 point(String[] words, int from) {
        return new Vec3(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        return Math.hypot(a.x - b.x, a.z - b.z);
    }
}
