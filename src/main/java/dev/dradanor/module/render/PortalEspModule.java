/*
 * Highlights nether and end portal blocks in nearby chunks. A ChunkScanner ticked from onTick runs
 * scan on chunks within the range setting, passing CHUNKS_PER_TICK and RESCAN_MILLIS. For each
 * chunk holding portal blocks it stores one Portals record with their bounding box and whether any
 * block was an end portal. That results map feeds chat notices, the info count, and the boxes and
 * tracers in onRender3D, each filtered by the per-type toggles in shown. notified holds chunks
 * already announced, so each is reported once until disable clears it.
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
import dev.dradanor.util.RenderUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Finds lit nether portals and end portals nearby. */
public class PortalEspModule extends Module {

    private static final int CHUNKS_PER_TICK = 4;
    private static final long RESCAN_MILLIS = 5_000;

    /**
     * end is true if any block in the chunk is an end portal, so a chunk holding both types is
     * labelled end.
     */
    private record Portals(AABB bounds, boolean end) { }

    private final NumberSetting range = add(new NumberSetting("Range", "Scan radius in chunks", 8, 1, 16, 1));
    private final BoolSetting nether = add(new BoolSetting("Nether Portals", "Show lit nether portals", true));
    private final BoolSetting end = add(new BoolSetting("End Portals", "Show activated end portals", true));
    private final BoolSetting throughWalls = add(new BoolSetting("Through Walls", "See portals through terrain", true));
    private final BoolSetting tracers = add(new BoolSetting("Tracers", "Draw lines to portals", false));
    private final BoolSetting notify = add(new BoolSetting("Notify", "Say in chat when a portal is found", true));
    private final ColorSetting netherColor = add(new ColorSetting("Nether Color", "Nether portal highlight", 0xFFAA44FF));
    private final ColorSetting endColor = add(new ColorSetting("End Color", "End portal highlight", 0xFF44FFCC));

    private final ChunkScanner<Portals> scanner = new ChunkScanner<>(this::scan);
    /**
     * Keyed by chunk, so one message per chunk however many portal blocks it holds.
     */
    private final Set<ChunkPos> notified = new HashSet<>();

    public PortalEspModule() {
        super("Portal Esp", "Finds lit portals players built", Category.ESP);
    }

    @Override
    public String getInfo() {
        return Integer.toString(portalCount());
    }

    @Override
    protected void onDisable() { scanner.clear(); notified.clear(); }

    @Override
    public void onTick() {
        scanner.tick(range.getInt(), CHUNKS_PER_TICK, RESCAN_MILLIS);
        // Scanning continues even when notifications are off, because rendering and the count need
        // the results.
        if (!notify.get()) return;

        for (Map.Entry<ChunkPos, Portals> entry : scanner.results().entrySet()) {
            // add returns false for chunks already announced. Hidden types are not recorded, so
            // turning a type on later announces the portals already found.
            if (!shown(entry.getValue()) || !notified.add(entry.getKey())) continue;
            // Reports the block containing the box centre.
            ChatUtil.info((entry.getValue().end ? "End portal" : "Nether portal") + " at " + ChatUtil.coords(BlockPos.containing(entry.getValue().bounds.getCenter())));
        }
    }

    /** One box per chunk around all of its portal blocks, rather than a box per block. */
    private Portals scan(LevelChunk chunk) {
        // Single-element arrays let the lambda update these values.
        AABB[] bounds = {null};
        boolean[] isEnd = {false};
        ChunkScanner.forEachBlock(chunk, PortalEspModule::isPortal, (pos, state) -> {
            if (state.is(Blocks.END_PORTAL)) isEnd[0] = true;
            // Each block's unit box is merged in; blocks at (0,64,0) and (0,66,3) give a box from
            // (0,64,0) to (1,67,4).
            bounds[0] = bounds[0] == null ? new AABB(pos) : bounds[0].minmax(new AABB(pos));
        });
        // Null means the chunk has no portal blocks.
        return bounds[0] == null ? null : new Portals(bounds[0], isEnd[0]);
    }

    private static boolean isPortal(BlockState state) {
        return state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.END_PORTAL);
    }

    private boolean shown(Portals portals) { return portals.end ? end.get() : nether.get(); }

    /** Portals currently found and shown, for the module's info text. */
    public int portalCount() {
        int count = 0;
        // Counts only the types currently shown, matching what is drawn.
        for (Portals portals : scanner.results().values()) if (shown(portals)) count++;
        return count;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // Computed once per frame and shared by every tracer.
        Vec3 tracerStart = RenderUtil.tracerOrigin(event);
        for (Portals portals : scanner.results().values()) {
            if (!shown(portals)) continue;
            int color = portals.end ? endColor.get() : netherColor.get();
            RenderUtil.drawBox(event, portals.bounds,
                    (color & 0xFFFFFF) | 0x30000000, color, 1.5f, throughWalls.get());
            Vec3 center = portals.bounds.getCenter();
            if (tracers.get()) RenderUtil.drawLine(event, tracerStart, center, color, 1.5f, throughWalls.get());
        }
    }
}
