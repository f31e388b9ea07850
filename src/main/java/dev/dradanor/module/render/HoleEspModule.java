/*
 * Each tick, rescans a box of blocks around the player's feet, Range blocks out horizontally and
 * four up and down, keeping the positions HoleUtil.isHole accepts. Each frame draws a flat box on
 * the floor of each kept position. The list is rebuilt from scratch, so a hole that closes
 * disappears on the next tick.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.HoleUtil;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** Marks the safe holes around you (see {@link HoleUtil}) with a flat box on their floor. */
public class HoleEspModule extends Module {

    /** Holes are looked for this many blocks above and below your feet. */
    private static final int VERTICAL_RANGE = 4;

    private final NumberSetting range = add(new NumberSetting("Range", "How far to look for holes", 8, 2, 16, 1));
    /**
     * Box height above the hole's floor, 0 to 1 block.
     */
    private final NumberSetting height = add(new NumberSetting("Height", "Height of the box in the hole", 0.1, 0, 1, 0.05));
    private final BoolSetting throughWalls = add(new BoolSetting("Through Walls", "See holes through terrain", false));
    private final ColorSetting color = add(new ColorSetting("Color", "Hole highlight", 0xFF40FF80));

    private final List<BlockPos> holes = new ArrayList<>();

    public HoleEspModule() {
        super("Hole Esp", "Boxes safe holes", Category.ESP);
    }

    @Override
    protected void onDisable() {
        holes.clear();
    }

    @Override
    public void onTick() {
        holes.clear();
        BlockPos feet = mc.player.blockPosition();
        int r = range.getInt();
        // Range 8 tests 17 by 9 by 17, 2601 positions per tick.
        for (BlockPos pos : BlockPos.betweenClosed(feet.offset(-r, -VERTICAL_RANGE, -r), feet.offset(r, VERTICAL_RANGE, r))) {
            // betweenClosed reuses one mutable position while iterating, so an immutable copy is
            // stored.
            if (HoleUtil.isHole(pos)) holes.add(pos.immutable());
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        for (BlockPos pos : holes) {
            // Height 0 gives a box of zero height on the block's bottom face.
            AABB box = new AABB(pos).setMaxY(pos.getY() + height.get());
            RenderUtil.drawBox(event, box, ColorUtil.withAlpha(color.get(), 0x40), color.get(), 1.5f, throughWalls.get());
        }
    }
}
