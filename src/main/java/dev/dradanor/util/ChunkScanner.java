package dev.dradanor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Scans the loaded chunks around the player a few per tick, the never-scanned nearest first, and
 * keeps one result per chunk. A chunk is scanned again once its result is older than the rescan time, and
 * dropped when it leaves the range or unloads.
 *
 * @param <T> what a scan finds in a chunk
 */
public class ChunkScanner<T> {

    private final Function<LevelChunk, T> scan;
    private final Map<ChunkPos, T> results = new HashMap<>();
    private final Map<ChunkPos, Long> scannedAt = new HashMap<>();
    private final Map<ChunkPos, T> view = Collections.unmodifiableMap(results);
    private ClientLevel level;

    /** {@code scan} returns what it finds in a chunk, or null for nothing there. */
    public ChunkScanner(Function<LevelChunk, T> scan) {
        this.scan = scan;
    }

    /**
     * Scans up to {@code chunksPerTick} chunks within {@code rangeChunks} of the player's chunk
     * that were never scanned or were scanned more than {@code rescanMillis} ago.
     */
    public void tick(int rangeChunks, int chunksPerTick, long rescanMillis) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            clear();
            return;
        }
        // Chunk positions repeat across worlds, so a new one starts over.
        if (mc.level != level) {
            clear();
            level = mc.level;
        }
        ChunkPos center = new ChunkPos(mc.player.blockPosition());

        // Forget what is out of range or no longer loaded.
        Iterator<ChunkPos> known = scannedAt.keySet().iterator();
        while (known.hasNext()) {
            ChunkPos pos = known.next();
            if (distance(pos, center) > rangeChunks || !level.hasChunk(pos.x, pos.z)) {
                known.remove();
                results.remove(pos);
            }
        }

        long now = System.currentTimeMillis();
        List<ChunkPos> due = new ArrayList<>();
        for (int x = center.x - rangeChunks; x <= center.x + rangeChunks; x++) {
            for (int z = center.z - rangeChunks; z <= center.z + rangeChunks; z++) {
                if (!level.hasChunk(x, z)) continue;
                ChunkPos pos = new ChunkPos(x, z);
                Long last = scannedAt.get(pos);
                if (last == null || now - last >= rescanMillis) due.add(pos);
            }
        }
        // Never-scanned chunks come before rescans, nearer before farther; rescans go oldest first.
        due.sort(Comparator.comparingLong((ChunkPos pos) -> scannedAt.getOrDefault(pos, 0L))
                .thenComparingInt(pos -> distanceSqr(pos, center)));

        int budget = Math.min(chunksPerTick, due.size());
        for (int i = 0; i < budget; i++) {
            ChunkPos pos = due.get(i);
            T found = scan.apply(level.getChunk(pos.x, pos.z));
            if (found == null) results.remove(pos);
            else results.put(pos, found);
            scannedAt.put(pos, now);
        }
    }

    /** What was found, by chunk (read-only). */
    public Map<ChunkPos, T> results() {
        return view;
    }

    /** Forgets every result, so each chunk is scanned again. */
    public void clear() {
        results.clear();
        scannedAt.clear();
        level = null;
    }

    /** Calls {@code action} for every block of {@code chunk} whose state matches {@code filter}. */
    public static void forEachBlock(LevelChunk chunk, Predicate<BlockState> filter, BiConsumer<BlockPos, BlockState> action) {
        ChunkPos pos = chunk.getPos();
        int minX = pos.getMinBlockX();
        int minZ = pos.getMinBlockZ();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = chunk.getMinY(); y <= chunk.getMaxY(); y++) {
            for (int x = minX; x < minX + 16; x++) {
                for (int z = minZ; z < minZ + 16; z++) {
                    BlockState state = chunk.getBlockState(cursor.set(x, y, z));
                    if (filter.test(state)) action.accept(cursor.immutable(), state);
                }
            }
        }
    }

    /** The blocks of {@code chunk} whose state matches {@code filter}, or null for none (a scan result). */
    public static List<BlockPos> find(LevelChunk chunk, Predicate<BlockState> filter) {
        List<BlockPos> found = new ArrayList<>();
        forEachBlock(chunk, filter, (pos, state) -> found.add(pos));
        return found.isEmpty() ? null : found;
    }

    private static int distance(ChunkPos a, ChunkPos b) {
        return Math.max(Math.abs(a.x - b.x), Math.abs(a.z - b.z));
    }

    private static int distanceSqr(ChunkPos a, ChunkPos b) {
        int dx = a.x - b.x;
        int dz = a.z - b.z;
        return dx * dx + dz * dz;
    }
}
