/*
 * A BlockScanEspModule subclass that picks crop blocks at their maximum age, using the scan values
 * passed to its superclass constructor. drawBlock rechecks the live block state before drawing
 * each half-block-high box.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.ColorSetting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Boxes crops that are fully grown, ready to harvest. */
public class FarmEspModule extends BlockScanEspModule {

    private final ColorSetting color = add(new ColorSetting("Color", "Grown crop highlight", 0xFFFFD040));

    public FarmEspModule() {
        // Crops grow while you watch, so their chunks are looked at again often.
        super("Farm Esp", "Boxes fully grown crops", 3, 8, "crops", false, 2_000L, 0x30, 1f);
    }

    @Override
    protected boolean matches(BlockState state) {
        // Only CropBlock subclasses at their maximum age match; other plants never do.
        return state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state);
    }

    /**
     * The box covers the lower half of the block space, from the block's y to y + 0.5.
     */
    @Override
    protected void drawBlock(Render3DEvent event, BlockPos pos) {
        // A crop harvested since the scan is skipped.
        if (matches(mc.level.getBlockState(pos))) box(event, new AABB(pos).setMaxY(pos.getY() + 0.5), color.get());
    }
}
