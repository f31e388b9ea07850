package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.ColorSetting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Boxes every kelp block (stems and tops) in the chunks around you. */
public class KelpEspModule extends BlockScanEspModule {

    private final ColorSetting color = add(new ColorSetting("Color", "Kelp highlight", 0xFF40C060));

    public KelpEspModule() {
        super("Kelp Esp", "Boxes kelp", 4, 16, "kelp", true, 5_000L, 0x20, 1f);
    }

    @Override
    protected boolean matches(BlockState state) {
        return state.is(Blocks.KELP) || state.is(Blocks.KELP_PLANT);
    }

    @Override
    protected void drawBlock(Render3DEvent event, BlockPos pos) {
        box(event, new AABB(pos), color.get());
    }
}
