package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.util.RenderUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Boxes the mob spawners in the chunks around you, with optional tracers. */
public class SpawnerEspModule extends BlockScanEspModule {

    private final BoolSetting tracers = add(new BoolSetting("Tracers", "Draw lines to spawners", false));
    private final ColorSetting color = add(new ColorSetting("Color", "Spawner highlight", 0xFFFF4040));

    public SpawnerEspModule() {
        super("Spawner Esp", "Boxes mob spawners", 8, 16, "spawners", true, 5_000L, 0x30, 1.5f);
    }

    @Override
    protected boolean matches(BlockState state) {
        return state.is(Blocks.SPAWNER);
    }

    @Override
    protected void drawBlock(Render3DEvent event, BlockPos pos) {
        box(event, new AABB(pos), color.get());
        if (tracers.get()) RenderUtil.drawLine(event, RenderUtil.tracerOrigin(event), pos.getCenter(), color.get(), 1.5f, throughWalls.get());
    }
}
