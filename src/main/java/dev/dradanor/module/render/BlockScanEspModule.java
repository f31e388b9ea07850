package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.Setting;
import dev.dradanor.util.ChunkScanner;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.RenderUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Scans the chunks around you for the blocks {@link #matches} picks and draws each found one
 * through {@link #drawBlock}. Owns the Range and Through Walls settings; a subclass adds its own after them.
 */
public abstract class BlockScanEspModule extends Module {

    private static final int CHUNKS_PER_TICK = 4;

    private final long rescanMillis;
    private final int fillAlpha;
    private final float lineWidth;
    private final NumberSetting range;
    protected final BoolSetting throughWalls;
    protected final ChunkScanner<List<BlockPos>> scanner = new ChunkScanner<>(chunk -> ChunkScanner.find(chunk, this::matches));

    /** {@code seen} completes "See ... through terrain"; {@code first} are settings listed before Range. */
    protected BlockScanEspModule(String name, String description, int range, int maxRange, String seen, boolean throughWalls,
                                 long rescanMillis, int fillAlpha, float lineWidth, Setting<?>... first) {
        super(name, description, Category.ESP);
        for (Setting<?> setting : first) add(setting);
        this.range = add(new NumberSetting("Range", "Scan radius in chunks", range, 1, maxRange, 1));
        this.throughWalls = add(new BoolSetting("Through Walls", "See " + seen + " through terrain", throughWalls));
        this.rescanMillis = rescanMillis;
        this.fillAlpha = fillAlpha;
        this.lineWidth = lineWidth;
    }

    protected abstract boolean matches(BlockState state);

    protected abstract void drawBlock(Render3DEvent event, BlockPos pos);

    /** Draws the box filled with the colour at this module's fill alpha and outlined in it. */
    protected void box(Render3DEvent event, AABB box, int color) {
        RenderUtil.drawBox(event, box, ColorUtil.withAlpha(color, fillAlpha), color, lineWidth, throughWalls.get());
    }

    @Override
    protected void onDisable() {
        scanner.clear();
    }

    @Override
    public void onTick() {
        scanner.tick(range.getInt(), CHUNKS_PER_TICK, rescanMillis);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        for (List<BlockPos> found : scanner.results().values()) {
            for (BlockPos pos : found) drawBlock(event, pos);
        }
    }
}
