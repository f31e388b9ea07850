/*
 * Base for modules that mark chunks by how many blocks of some kind they hold. A ChunkScanner is
 * ticked every game tick with the range, a per-tick chunk budget and a rescan interval. It calls
 * scan per chunk and keeps the Found results by chunk position. onTick then announces newly marked
 * chunks and onRender3D draws them. Subclasses pick the blocks through counts and supply the text
 * through notice and label; the minimum setting they pass in decides which stored results count as
 * marked, so changing it re-marks results without a rescan.
 */
package dev.dradanor.module.render;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.ChatUtil;
import dev.dradanor.util.ChunkScanner;
import dev.dradanor.util.ColorUtil;
import dev.dradanor.util.RenderUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Marks chunks holding at least the minimum of the blocks {@link #counts} picks: one box round
 * them all with the count, and a chat notice the first time each is found.
 */
public abstract class ChunkCountEspModule extends Module {

    /**
     * At most four chunks per tick, as the budget passed to the scanner's tick.
     */
    private static final int CHUNKS_PER_TICK = 4;
    /**
     * Ten seconds, passed to the scanner's tick as its rescan interval.
     */
    private static final long RESCAN_MILLIS = 10_000L;

    /** A chunk's picked blocks: the box round them and how many there are. */
    private record Found(AABB bounds, int count) { }

    private final NumberSetting range;
    private final NumberSetting min;
    private final BoolSetting throughWalls;
    private final BoolSetting notify;
    private final ColorSetting color;

    /**
     * scan is the per-chunk function; results() is read by marked, onTick and onRender3D.
     */
    private final ChunkScanner<Found> scanner = new ChunkScanner<>(this::scan);
    /** Chunks already announced; emptied on disable. */
    private final Set<ChunkPos> notified = new HashSet<>();

    /** {@code kind} is what a marked chunk is called ("base"), {@code kinds} its plural. */
    protected ChunkCountEspModule(String name, String description, NumberSetting min, String kind, String kinds, ColorSetting color) {
        // Settings are added in this order: Range, the subclass's minimum, Through Walls, Notify,
        // Color.
        super(name, description, Category.ESP);
        range = add(new NumberSetting("Range", "Scan radius in chunks", 8, 1, 16, 1));
        this.min = add(min);
        throughWalls = add(new BoolSetting("Through Walls", "See " + kinds + " through terrain", true));
        notify = add(new BoolSetting("Notify", "Say in chat when a " + kind + " is found", true));
        this.color = add(color);
    }

    /**
     * Picks the blocks that a chunk's count and box are made of.
     */
    protected abstract boolean counts(BlockState state);

    /** The chat notice for a chunk with this many, before " at " and its coordinates. */
    protected abstract String notice(int count);

    /** The text drawn over a marked chunk. */
    protected abstract String label(int count);

    /** How many chunks are marked now. */
    protected long marked() {
        // Counts only results at or above the current minimum, not every chunk that held a picked
        // block.
        return scanner.results().values().stream().filter(this::isMarked).count();
    }

    @Override
    protected void onDisable() {
        scanner.clear();
        notified.clear();
    }

    @Override
    public void onTick() {
        scanner.tick(range.getInt(), CHUNKS_PER_TICK, RESCAN_MILLIS);
        if (!notify.get()) return;
        for (Map.Entry<ChunkPos, Found> entry : scanner.results().entrySet()) {
            // Set.add returns false for a chunk already announced, so each chunk is reported once
            // until disable, even across rescans. A chunk below the minimum is never added, so it
            // can still be announced later if its count rises or the minimum drops.
            if (!isMarked(entry.getValue()) || !notified.add(entry.getKey())) continue;
            // The coordinates are the block containing the centre of the chunk's box; a box from
            // 0,10,0 to 4,12,4 has its centre at 2,11,2.
            ChatUtil.info(notice(entry.getValue().count()) + " at "
                    + ChatUtil.coords(BlockPos.containing(entry.getValue().bounds().getCenter())));
        }
    }

    private Found scan(LevelChunk chunk) {
        // Single-element arrays, so the lambda can update them.
        AABB[] bounds = {null};
        int[] count = {0};
        ChunkScanner.forEachBlock(chunk, this::counts, (pos, state) -> {
            count[0]++;
            // The first block starts the box as its own unit cube; each later block widens it to
            // enclose both.
            bounds[0] = bounds[0] == null ? new AABB(pos) : bounds[0].minmax(new AABB(pos));
        });
        // A chunk with no picked block yields null rather than a zero count.
        return bounds[0] == null ? null : new Found(bounds[0], count[0]);
    }

    private boolean isMarked(Found found) {
        // Inclusive: a count equal to the minimum is marked.
        return found.count() >= min.getInt();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        for (Found found : scanner.results().values()) {
            if (!isMarked(found)) continue;
            // The fill is the colour at alpha 0x20 and the outline is the full setting colour, 2
            // wide.
            RenderUtil.drawBox(event, found.bounds(), ColorUtil.withAlpha(color.get(), 0x20), color.get(), 2f, throughWalls.get());
            Vec3 center = found.bounds().getCenter();
            // The label sits half a block above the box top, over its centre, with its alpha
            // forced opaque.
            RenderUtil.drawText(event, label(found.count()), new Vec3(center.x, found.bounds().maxY + 0.5, center.z),
                    ColorUtil.withAlpha(color.get(), 0xFF), 0.5f);
        }
    }
}
