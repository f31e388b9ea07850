package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.RenderUtil;

import java.util.Locale;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A tag over every other player: name, health (absorption included) and distance, seen through walls. */
public class NametagsModule extends Module {

    private final NumberSetting scale = add(new NumberSetting("Scale", "Tag size", 1, 0.5, 3, 0.1));
    private final BoolSetting health = add(new BoolSetting("Health", "Show health", true));
    private final BoolSetting distance = add(new BoolSetting("Distance", "Show distance in blocks", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Text colour", 0xFFFFFFFF));

    public NametagsModule() {
        super("Nametags", "Name, health and distance over players", Category.ESP);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        float delta = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        for (Player player : mc.level.players()) {
            if (player == mc.player || !player.isAlive() || player.isSpectator()) continue;
            float blocks = mc.player.distanceTo(player);
            String text = player.getName().getString();
            if (health.get()) text += String.format(Locale.ROOT, " %.1f", player.getHealth() + player.getAbsorptionAmount());
            if (distance.get()) text += " " + Math.round(blocks) + "m";
            // Beyond 8 blocks the tag grows with distance, so it stays readable.
            float size = scale.getFloat() * Math.max(1f, blocks / 8f);
            Vec3 pos = player.getPosition(delta).add(0, player.getBbHeight() + 0.3 + 0.2 * size, 0);
            RenderUtil.drawText(event, text, pos, color.get(), size);
        }
    }
}
