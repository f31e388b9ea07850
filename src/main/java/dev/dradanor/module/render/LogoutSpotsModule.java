package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.RenderUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Marks where a player was when they left the server: a player who vanishes from the world and
 * from the player list. The mark stays until they are back in either.
 */
public class LogoutSpotsModule extends Module {

    private record Spot(String name, AABB box) { }

    private final ColorSetting color = add(new ColorSetting("Color", "Spot colour", 0xFFFF5050));

    /** The other players in the world last tick. */
    private Map<UUID, Spot> present = new HashMap<>();
    private final Map<UUID, Spot> spots = new HashMap<>();
    private ClientLevel level;

    public LogoutSpotsModule() {
        super("Logout Spots", "Marks where a player left, until they return", Category.ESP);
    }

    @Override
    protected void onDisable() {
        present.clear();
        spots.clear();
        level = null;
    }

    @Override
    public void onTick() {
        // Spots of another world mean nothing here.
        if (mc.level != level) {
            onDisable();
            level = mc.level;
        }
        Map<UUID, Spot> now = new HashMap<>();
        for (Player player : mc.level.players()) {
            if (player != mc.player) now.put(player.getUUID(), new Spot(player.getName().getString(), player.getBoundingBox()));
        }
        ClientPacketListener connection = mc.getConnection();
        // Out of sight but still listed is out of range, not logged out.
        present.forEach((id, spot) -> {
            if (!now.containsKey(id) && (connection == null || connection.getPlayerInfo(id) == null)) spots.put(id, spot);
        });
        spots.keySet().removeIf(id -> now.containsKey(id) || connection != null && connection.getPlayerInfo(id) != null);
        present = now;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        for (Spot spot : spots.values()) {
            RenderUtil.drawBox(event, spot.box(), ColorUtil.withAlpha(color.get(), 0x30), color.get(), 1.5f, true);
            Vec3 center = spot.box().getCenter();
            RenderUtil.drawText(event, spot.name() + " logged out", new Vec3(center.x, spot.box().maxY + 0.4, center.z), color.get(), 1f);
        }
    }
}
