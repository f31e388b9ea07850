/*
 * Scans chunks around the player and builds one Geode per chunk from its amethyst blocks: counts
 * of budding blocks, buds and full clusters, plus the box around them. Each tick advances the
 * scanner and, if Notify is on, reports each newly seen overgrown geode in chat. Rendering reads
 * the same result map and judges every geode again with isOvergrown using the current settings, so
 * changing a threshold takes effect without a rescan. Disabling clears both the scan results and
 * the record of reported spots.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Outlines amethyst geodes that look overgrown, as a sign of player activity.
 *
 * <p>Each chunk's amethyst is counted as one geode. It counts as overgrown when it has at least
 * the minimum number of buds and either a large enough share of its buds are full clusters or
 * there are enough buds per budding block. Either one alone is enough.
 */
public class GeodeEspModule extends Module {

    private static final int CHUNKS_PER_TICK = 4;
    private static final long RESCAN_MILLIS = 10_000L;

    /**
     * The counts are per chunk, so a geode that crosses a chunk border appears as separate
     * entries, each judged on its own.
     */
    private record Geode(AABB bounds, int budding, int buds, int clusters) {
        /** Share of bud blocks that are fully grown clusters. */
        float clusterShare() {
            // Clusters are also counted in buds, so the share stays between 0 and 1. A chunk with
            // only budding blocks gives 0 rather than dividing by zero.
            return buds == 0 ? 0f : (float) clusters / buds;
        }

        /** Bud blocks per budding block. */
        float density() {
            return budding == 0 ? 0f : (float) buds / budding;
        }
    }

    /**
     * Chunk radius given to the scanner together with the per-tick budget and rescan interval
     * above.
     */
    private final NumberSetting range = add(new NumberSetting("Range", "Scan radius in chunks", 8, 1, 16, 1));
    private final NumberSetting minBuds = add(new NumberSetting("Min Buds",
            "Ignore geodes with fewer buds and clusters than this", 12, 1, 100, 1));
    private final NumberSetting minClusterShare = add(new NumberSetting("Min Cluster %",
            "Overgrown when at least this share of buds are full clusters, about 25% when fresh", 50, 30, 100, 1));
    private final NumberSetting minDensity = add(new NumberSetting("Min Density",
            "Or when there are this many buds per budding block, about 0.5 when fresh", 1.5, 0.6, 6, 0.1));
    private final BoolSetting showNatural = add(new BoolSetting("Show Natural", "Also show geodes that look untouched", false));
    private final BoolSetting throughWalls = add(new BoolSetting("Through Walls", "See geodes through terrain", true));
    private final BoolSetting tracers = add(new BoolSetting("Tracers", "Draw lines to overgrown geodes", false));
    private final BoolSetting labels = add(new BoolSetting("Labels", "Show how grown each geode is", true));
    private final BoolSetting notify = add(new BoolSetting("Notify", "Say in chat when an overgrown geode is found", true));

    private final ColorSetting overgrownColor = add(new ColorSetting("Overgrown Color", "Geodes with player activity", 0xFFFF77C8));
    // hidden until Show Natural is on: with the toggle off this setting does nothing
    private final ColorSetting naturalColor = add(new ColorSetting("Natural Color", "Geodes that look untouched", 0x80A070FF))
            .visibleWhen(showNatural::get);

    /**
     * Keyed by ChunkPos, as the render loop shows; scan fills it one chunk at a time.
     */
    private final ChunkScanner<Geode> scanner = new ChunkScanner<>(this::scan);
    /**
     * Centres of geodes already reported in chat. It grows until the module is disabled.
     */
    private final List<Vec3> notified = new ArrayList<>();

    public GeodeEspModule() {
        super("Geode Esp", "Finds overgrown geodes that point to player activity", Category.ESP);
    }

    @Override
    public String getInfo() {
        // The number shown beside the module name is recomputed on every call from the current
        // results and settings.
        return Integer.toString(overgrownCount());
    }

    @Override
    protected void onDisable() {
        scanner.clear();
        notified.clear();
    }

    @Override
    public void onTick() {
        scanner.tick(range.getInt(), CHUNKS_PER_TICK, RESCAN_MILLIS);
        // Scanning still runs with Notify off, since rendering needs the results.
        if (!notify.get()) return;

        for (Geode geode : scanner.results().values()) {
            if (!isOvergrown(geode)) continue;
            Vec3 center = geode.bounds().getCenter();
            // 256 is 16 squared, so a geode whose centre lies within 16 blocks of a reported
            // centre is not reported again, even if a rescan shifts its box a little.
            boolean alreadyTold = notified.stream().anyMatch(seen -> seen.distanceToSqr(center) < 256);
            if (alreadyTold) continue;
            notified.add(center);
            ChatUtil.info(String.format("Overgrown geode at %s (%d%% clusters, %.1f buds per budding block)",
                    ChatUtil.coords(BlockPos.containing(center)), Math.round(geode.clusterShare() * 100), geode.density()));
        }
    }

    private Geode scan(LevelChunk chunk) {
        // Anything that isAmethyst matches and that is not budding counts as a bud, clusters
        // included. Clusters are counted a second time in their own slot.
        int[] counts = new int[3]; // budding, buds, clusters
        // Start at the extremes so the first block sets all six values. An empty chunk never
        // reaches the AABB below.
        double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE,
                -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        ChunkScanner.forEachBlock(chunk, GeodeEspModule::isAmethyst, (pos, state) -> {
            if (state.is(Blocks.BUDDING_AMETHYST)) counts[0]++; else counts[1]++;
            if (state.is(Blocks.AMETHYST_CLUSTER)) counts[2]++;
            bounds[0] = Math.min(bounds[0], pos.getX());
            bounds[1] = Math.min(bounds[1], pos.getY());
            bounds[2] = Math.min(bounds[2], pos.getZ());
            // The +1 makes the box cover the whole far block rather than stop at its corner.
            bounds[3] = Math.max(bounds[3], pos.getX() + 1);
            bounds[4] = Math.max(bounds[4], pos.getY() + 1);
            bounds[5] = Math.max(bounds[5], pos.getZ() + 1);
        });
        // No amethyst means no geode for this chunk.
        if (counts[0] == 0 && counts[1] == 0) return null;
        return new Geode(new AABB(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]), counts[0], counts[1], counts[2]);
    }

    private static boolean isAmethyst(BlockState state) {
        return state.is(Blocks.BUDDING_AMETHYST) || state.is(Blocks.SMALL_AMETHYST_BUD)
                || state.is(Blocks.MEDIUM_AMETHYST_BUD) || state.is(Blocks.LARGE_AMETHYST_BUD)
                || state.is(Blocks.AMETHYST_CLUSTER);
    }

    private boolean isOvergrown(Geode geode) {
        if (geode.buds() < minBuds.getInt()) return false;
        // Either test alone is enough once the bud floor is met. For example, 20 buds with 6
        // clusters and 8 budding blocks gives a 30% share, which fails the default 50%, but a
        // density of 2.5 passes the default 1.5, so the geode is overgrown.
        return geode.clusterShare() * 100 >= minClusterShare.get()
                || geode.density() >= minDensity.get();
    }

    /** Number of geodes currently judged overgrown. */
    public int overgrownCount() {
        int count = 0;
        for (Geode geode : scanner.results().values()) if (isOvergrown(geode)) count++;
        return count;
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        Vec3 tracerStart = RenderUtil.tracerOrigin(event);
        for (Map.Entry<ChunkPos, Geode> entry : scanner.results().entrySet()) {
            Geode geode = entry.getValue();
            boolean overgrown = isOvergrown(geode);
            // Untouched geodes are skipped unless Show Natural is on.
            if (!overgrown && !showNatural.get()) continue;

            int color = overgrown ? overgrownColor.get() : naturalColor.get();
            // The fill keeps the colour's RGB at a fixed low alpha of 0x20, while the outline uses
            // the full colour with its own alpha.
            RenderUtil.drawBox(event, geode.bounds(), (color & 0x00FFFFFF) | 0x20000000,
                    color, 1.5f, throughWalls.get());

            Vec3 center = geode.bounds().getCenter();
            if (overgrown && tracers.get()) {
                RenderUtil.drawLine(event, tracerStart, center, color, 1.5f, throughWalls.get());
            }
            if (labels.get()) {
                String text = String.format("%d%% grown, %d buds", Math.round(geode.clusterShare() * 100), geode.buds());
                // Text sits half a block above the top of the box. The alpha is forced to opaque
                // so a translucent natural colour still gives readable text.
                RenderUtil.drawText(event, text, new Vec3(center.x, geode.bounds().maxY + 0.5, center.z),
                        0xFF000000 | color, 0.5f);
            }
        }
    }
}
