package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.StringSetting;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The shape of the playful chat modules: whispers (/msg) its lines, in turn, to the nearest
 * player in range every few seconds, and to a player you hit.
 */
public abstract class ChatLinesModule extends Module {

    private final StringSetting lines;
    private final NumberSetting range = add(new NumberSetting("Range", "How near the player must be", 6, 1, 16, 1));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Seconds between lines", 30, 1, 300, 1));
    private final BoolSetting onHit = add(new BoolSetting("On Hit", "Also send a line to a player you hit", true));

    private int timer, index;

    protected ChatLinesModule(String name, String description, String defaultLines) {
        super(name, description, Category.MISC);
        lines = add(new StringSetting("Lines", "Lines separated by ;", defaultLines));
    }

    @Override
    protected void onEnable() {
        timer = 0;
    }

    @Override
    public void onTick() {
        if (timer > 0) timer--;
        if (timer > 0) return;
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Player player : mc.level.players()) {
            double distance = mc.player.distanceTo(player);
            if (player != mc.player && player.isAlive() && distance <= range.get() && distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }
        if (nearest != null) send(nearest);
    }

    @Override
    public void onPostAttack(Entity target) {
        if (onHit.get() && target instanceof Player player && player != mc.player) send(player);
    }

    private void send(Player player) {
        List<String> list = new ArrayList<>();
        for (String line : lines.get().split(";")) {
            if (!line.isBlank()) list.add(line.trim());
        }
        if (list.isEmpty()) return;
        mc.getConnection().sendCommand("msg " + player.getName().getString() + " " + list.get(index++ % list.size()));
        timer = delay.getInt() * 20;
    }
}
