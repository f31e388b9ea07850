package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.RenderUtil;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

/**
 * Marks the chunks that load for the first time while it is on: the chunks loaded when it is
 * switched on (or the world is entered) are known already, and any chunk loaded later that was
 * never loaded before gets a flat square at your feet' height.
 */
public class NewChunksModule extends Module {

    private final ColorSetting color = add(new ColorSetting("Color", "New chunk colour", 0xFFFF4060));

    private final Set<ChunkPos> known = new HashSet<>();
    private final Set<ChunkPos> fresh = new HashSet<>();
    private ClientLevel level;

    public NewChunksModule() {
        super("New Chunks", "Marks chunks seen for the first time", Category.ESP);
    }

    @Override
    protected void onDisable() {
        known.clear();
        fresh.clear();
        level = null;
    }

    @Override
    public void onTick() {
        boolean first = mc.level != level;
        if (first) {
            onDisable();
            level = mc.level;
        }
        ChunkPos center = new ChunkPos(mc.player.blockPosition());
        int range = mc.options.getEffectiveRenderDistance();
        for (int x = center.x - range; x <= center.x + range; x++) {
            for (int z = center.z - range; z <= center.z + range; z++) {
                if (!level.hasChunk(x, z)) continue;
                ChunkPos pos = new ChunkPos(x, z);
                if (known.add(pos) && !first) fresh.add(pos);
            }
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        double y = Math.floor(mc.player.getY());
        for (ChunkPos pos : fresh) {
            AABB square = new AABB(pos.getMinBlockX(), y, pos.getMinBlockZ(), pos.getMinBlockX() + 16, y, pos.getMinBlockZ() + 16);
            RenderUtil.drawBox(event, square, ColorUtil.withAlpha(color.get(), 0x30), color.get(), 1f, false);
        }
    }
}
