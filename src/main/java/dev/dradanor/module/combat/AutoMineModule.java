/*
 * Breaks blocks in and around the nearest enemy player's feet by sending block-action packets
 * directly, and can track two digs at once. On each tick, findTarget picks an enemy,
 * updateSecondary and updatePrimary advance the background and main digs, and startNewMines starts
 * new ones from findCandidates once the main dig is free. Progress is estimated from tick counts
 * and the per-tick speed of the best hotbar tool. When a tracked block turns to air, the dig ends,
 * a primary spot is kept for rebreaking, and AutoCrystalModule may be asked to place. The
 * secondary dig can hold its tool selected until releaseHold restores holdReturnSlot.
 */
package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.BlockUtil;
import dev.dradanor.util.DamageCalculator;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.RenderUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AutoMineModule extends Module {
    // --- General ---
    private final NumberSetting range = add(new NumberSetting("Range", "Max mining distance", 5.0, 1.0, 6.0, 0.1));
    private final NumberSetting targetRange = add(new NumberSetting("Target Range", "Max distance to an enemy", 8.0, 2.0, 12.0, 0.5));

    // --- Mining behaviour ---
    private final BoolSetting burrow = add(new BoolSetting("Burrow", "Mine a block the enemy is standing inside first", true));
    private final BoolSetting city = add(new BoolSetting("City", "Mine the blocks around the enemy's feet", true));
    private final BoolSetting crystalCheck = add(new BoolSetting("Crystal Check", "Only mine spots a crystal can go into afterwards", true));
    private final BoolSetting doubleMine = add(new BoolSetting("Double Mine", "Mine two blocks at the same time", true));
    private final BoolSetting rebreak = add(new BoolSetting("Rebreak", "Instantly re-mine a block that gets placed back", true));
    private final BoolSetting crystalOnBreak = add(new BoolSetting("Crystal On Break", "Tell AutoCrystal to place the moment a block breaks", true));

    // --- Rendering ---
    private final BoolSetting render = add(new BoolSetting("Render", "Show mining progress", true));
    private final ColorSetting primaryColor = add(new ColorSetting("Primary", "Main dig colour", 0x60FF77C8)).visibleWhen(render::get);
    private final ColorSetting secondaryColor = add(new ColorSetting("Secondary", "Background dig colour", 0x6077B5FF)).visibleWhen(render::get);
    private final ColorSetting rebreakColor = add(new ColorSetting("Rebreak", "Rebreak spot colour", 0xA0FFFFFF)).visibleWhen(render::get);

    /**
     * The module's own tick clock, which job start and finish ticks are measured against; it is
     * advanced even on ticks where hand mining stops the rest of onTick.
     */
    private long ticks;
    private Player target;
    /**
     * Main dig, finished with a STOP packet once its estimated progress reaches 0.7.
     */
    private MineJob primary;
    /**
     * Background dig, started with a START packet followed at once by a STOP; after that, only its
     * tool selection is managed.
     */
    private MineJob secondary;
    /**
     * Spot where the last primary block turned to air; cleared when a new primary dig starts.
     */
    private BlockPos rebreakPos;

    /** A dig in progress; its progress is estimated from the start tick and the current mining speed. */
    private static final class MineJob {
        final BlockPos pos;
        final Direction direction;
        final long startTick;
        /**
         * Tick when the finishing step was first reached; -1 until then. It is used to give up 20
         * ticks later.
         */
        long finishTick = -1;

        MineJob(BlockPos pos, Direction direction, long startTick) {
            this.pos = pos;
            this.direction = direction;
            this.startTick = startTick;
        }
    }

    public AutoMineModule() {
        super("Auto Mine", "Mines enemy surround blocks for AutoCrystal, with double mine and rebreak", Category.ATTACK);
    }

    @Override
    public String getInfo() {
        return target == null ? null : target.getName().getString();
    }

    @Override
    protected void onDisable() {
        // The abort packet is only sent when nullCheck passes, but the hold is released either way
        // because releaseHold does its own check.
        if (!nullCheck() && primary != null) {
            sendAction(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, primary.pos, primary.direction);
        }
        releaseHold();
        primary = null;
        secondary = null;
        rebreakPos = null;
        target = null;
    }

    @Override
    public void onTick() {
        ticks++;
        // Don't interfere while the player is mining by hand.
        if (mc.gameMode.isDestroying()) return;

        target = findTarget();
        // Both jobs are updated before new mines are chosen, so a job that has just ended frees
        // its place in this same tick.
        updateSecondary();
        updatePrimary();

        if (primary == null && target != null) startNewMines();
    }

    @Override
    public void onBlockUpdate(BlockPos pos, BlockState state) {
        // Air at a tracked spot means that dig is done; only a primary spot becomes the rebreak
        // spot.
        if (state.isAir()) {
            boolean broke = false;
            if (primary != null && pos.equals(primary.pos)) {
                rebreakPos = pos;
                primary = null;
                broke = true;
            }
            if (secondary != null && pos.equals(secondary.pos)) {
                secondary = null;
                releaseHold();
                broke = true;
            }
            // Makes a single placeNow call, even when both tracked blocks turn to air in the same
            // update.
            if (broke && crystalOnBreak.get()) DradaNor.getModules().get(AutoCrystalModule.class).placeNow();
            return;
        }

        // A block came back at the rebreak spot: break it again right away.
        if (rebreak.get() && pos.equals(rebreakPos) && inRange(pos)) {
            breakNow(pos, closestFace(pos));
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!render.get()) return;

        // The primary box fills at 0.7 progress, matching the threshold that updatePrimary uses;
        // the secondary box fills at 1.0.
        if (primary != null) drawProgress(event, primary, 0.7F, primaryColor);
        if (secondary != null) drawProgress(event, secondary, 1.0F, secondaryColor);
        if (rebreakPos != null && rebreak.get()) {
            RenderUtil.drawBox(event, new AABB(rebreakPos), 0, rebreakColor.get(), 1.5F);
        }
    }

    /** A box that grows from the block's centre as the dig completes. */
    private void drawProgress(Render3DEvent event, MineJob job, float needed, ColorSetting color) {
        // Progress is counted one tick ahead and divided by the amount needed. For example, a
        // delta of 0.1 after 4 ticks gives 0.1 * 5 / 0.7, about 0.71.
        float progress = Mth.clamp(bestDelta(job.pos) * (ticks - job.startTick + 1) / needed, 0.0F, 1.0F);
        AABB full = new AABB(job.pos);
        // deflate shrinks every side, so progress 0 collapses the box to the block centre and
        // progress 1 leaves the full block.
        AABB box = full.deflate(0.5 * (1.0F - progress));
        RenderUtil.drawBox(event, box, color.get(), color.withAlpha(255), 1.5F);
    }

    // --- Mining ---

    private void updatePrimary() {
        if (primary == null) return;

        if (mc.level.getBlockState(primary.pos).isAir()) {
            // Finished — remember the spot for rebreaking.
            rebreakPos = primary.pos;
            primary = null;
            return;
        }
        // Leaving range aborts the dig on the server and forgets it, without recording a rebreak
        // spot.
        if (!inRange(primary.pos)) {
            sendAction(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, primary.pos, primary.direction);
            primary = null;
            return;
        }

        long elapsed = ticks - primary.startTick;
        // Finishes at 70% of the estimated progress, not 100%. For example, a delta of 0.05 first
        // reaches 0.7 after 14 elapsed ticks.
        if (bestDelta(primary.pos) * elapsed < 0.7F) return;

        // Keep sending the break for up to 20 ticks after it should have finished, then give up on the spot.
        if (primary.finishTick != -1 && ticks - primary.finishTick > 20) {
            primary = null;
            return;
        }
        if (primary.finishTick == -1) primary.finishTick = ticks;
        // From here the STOP packet is sent every tick until the block reads as air or the 20
        // ticks run out.
        breakNow(primary.pos, primary.direction);
    }

    private void updateSecondary() {
        if (secondary == null) return;

        // Unlike the primary, a finished or out-of-range secondary is dropped without an abort
        // packet or a rebreak spot.
        if (mc.level.getBlockState(secondary.pos).isAir() || !inRange(secondary.pos)) {
            secondary = null;
            releaseHold();
            return;
        }

        long elapsed = ticks - secondary.startTick;
        // Wait until the background dig should be done by the next tick.
        if (bestDelta(secondary.pos) * (elapsed + 1) < 1.0F) return;

        // If it never breaks, do not hold the tool forever.
        if (secondary.finishTick == -1) secondary.finishTick = ticks;
        // For example, a finishTick of 100 gives up at tick 121.
        if (ticks - secondary.finishTick > 20) {
            secondary = null;
            releaseHold();
            return;
        }

        // Keeps the fastest tool selected while the background dig finishes. holdReturnSlot is
        // saved only on the first switch, so later switches do not overwrite the slot to return
        // to.
        int slot = bestSlot(secondary.pos);
        if (slot != -1 && slot != mc.player.getInventory().getSelectedSlot()) {
            if (holdReturnSlot == -1) holdReturnSlot = mc.player.getInventory().getSelectedSlot();
            InventoryUtil.select(slot);
        }
    }

    private void startNewMines() {
        // Hold off while a broken surround spot is still open.
        if (rebreak.get() && rebreakPos != null && mc.level.isEmptyBlock(rebreakPos)
            && surroundSpots(target).contains(rebreakPos)) return;

        // The order is burrow blocks first, then city blocks with the highest damage first.
        List<BlockPos> candidates = findCandidates(target);
        // The secondary block is already being mined.
        if (secondary != null) candidates.remove(secondary.pos);
        if (candidates.isEmpty()) return;

        // Double mining needs two candidates: index 1 goes to the background and index 0 becomes
        // the primary.
        if (doubleMine.get() && secondary == null && candidates.size() >= 2) {
            BlockPos background = candidates.get(1);
            Direction direction = closestFace(background);

            // Start and stop at once so the block keeps being dug in the background.
            sendAction(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, background, direction);
            sendAction(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, background, direction);
            secondary = new MineJob(background, direction, ticks);
        }

        BlockPos pos = candidates.get(0);
        Direction direction = closestFace(pos);
        sendAction(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, direction);
        mc.player.swing(InteractionHand.MAIN_HAND);
        primary = new MineJob(pos, direction, ticks);
        // Starting a new primary drops the old rebreak spot, so onBlockUpdate no longer re-mines
        // it.
        rebreakPos = null;
    }

    /** Sends the finishing STOP packet with the fastest tool silently swapped in. */
    private void breakNow(BlockPos pos, Direction direction) {
        int slot = bestSlot(pos);
        // When no hotbar slot makes progress, the STOP is sent with the currently selected slot.
        InventoryUtil.withSlot(slot == -1 ? mc.player.getInventory().getSelectedSlot() : slot,
            InventoryUtil.SwitchMode.SILENT, () -> {
                sendAction(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, direction);
                mc.player.swing(InteractionHand.MAIN_HAND);
            });
    }

    /** The slot to go back to after holding the tool for the secondary dig, or -1. */
    private int holdReturnSlot = -1;

    private void releaseHold() {
        // Restores the slot only when one was saved and nullCheck passes; the saved slot is
        // cleared in every case.
        if (holdReturnSlot != -1 && !nullCheck()) InventoryUtil.select(holdReturnSlot);
        holdReturnSlot = -1;
    }

    private void sendAction(ServerboundPlayerActionPacket.Action action, BlockPos pos, Direction direction) {
        mc.getConnection().send(new ServerboundPlayerActionPacket(action, pos, direction));
    }

    // --- Targeting & geometry ---

    private Player findTarget() {
        Player best = null;
        // Starts at the squared Target Range, so only players strictly closer than that can be
        // chosen; creative and spectator players are skipped.
        double bestDistance = targetRange.get() * targetRange.get();
        for (Player player : mc.level.players()) {
            if (player == mc.player || !player.isAlive() || player.isSpectator() || player.isCreative()) continue;
            double distance = player.distanceToSqr(mc.player);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }

    private Set<BlockPos> feetBlocks(Player player) {
        AABB box = player.getBoundingBox();
        // Nudged up a little so a player sunk slightly into the floor still counts at this level.
        int y = Mth.floor(player.getY() + 0.2);
        Set<BlockPos> set = new LinkedHashSet<>();
        // The 1.0E-4 trim keeps a box edge that lies exactly on a block boundary from counting the
        // next block. For example, minX 10.7 and maxX 11.3 cover x 10 and 11, while 10.2 to 10.8
        // covers only x 10.
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX - 1.0E-4); x++) {
            for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ - 1.0E-4); z++) {
                set.add(new BlockPos(x, y, z));
            }
        }
        return set;
    }

    /** The ring of blocks horizontally around the enemy's feet. */
    private Set<BlockPos> surroundSpots(Player player) {
        Set<BlockPos> feet = feetBlocks(player);
        Set<BlockPos> ring = new LinkedHashSet<>();
        for (BlockPos pos : feet) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos side = pos.relative(direction);
                // Neighbours that are themselves feet blocks are left out, so a player over four
                // blocks gets a ring of eight.
                if (!feet.contains(side)) ring.add(side);
            }
        }
        return ring;
    }

    /** Burrow blocks first, then surround blocks sorted by crystal damage to the enemy, highest first. */
    private List<BlockPos> findCandidates(Player player) {
        List<BlockPos> burrowBlocks = new ArrayList<>();
        if (burrow.get()) {
            for (BlockPos pos : feetBlocks(player)) {
                if (isMineable(pos)) burrowBlocks.add(pos);
            }
        }

        List<BlockPos> cityBlocks = new ArrayList<>();
        if (city.get()) {
            for (BlockPos pos : surroundSpots(player)) {
                if (!isMineable(pos)) continue;
                // No obsidian or bedrock underneath means no crystal can ever stand here.
                if (crystalCheck.get() && !isCrystalBase(pos.below())) continue;
                cityBlocks.add(pos);
            }
            // Sorted by expected crystal damage, highest first, for a crystal standing on the
            // bottom centre of the mined spot.
            cityBlocks.sort(Comparator.comparingDouble(
                (BlockPos pos) -> DamageCalculator.crystalDamage(player, Vec3.atBottomCenterOf(pos), false, false)).reversed());
        }

        // Burrow blocks always come before city blocks, whatever their damage.
        List<BlockPos> result = new ArrayList<>(burrowBlocks);
        result.addAll(cityBlocks);
        return result;
    }

    private boolean isMineable(BlockPos pos) {
        BlockState state = mc.level.getBlockState(pos);
        // Rejects air, replaceable blocks and unbreakable blocks with a negative destroy speed;
        // then requires the block to be in range and some hotbar slot to make progress on it.
        if (state.isAir() || state.canBeReplaced()) return false;
        if (state.getDestroySpeed(mc.level, pos) < 0.0F) return false;
        return inRange(pos) && bestDelta(pos) > 0.0F;
    }

    private boolean isCrystalBase(BlockPos pos) {
        BlockState state = mc.level.getBlockState(pos);
        return state.is(Blocks.OBSIDIAN) || state.is(Blocks.BEDROCK);
    }

    private boolean inRange(BlockPos pos) {
        // Measured from the eyes to the block centre; the default range of 5.0 compares against
        // 25.0.
        return mc.player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos))
            <= range.get() * range.get();
    }

    /** The block face whose centre is nearest to the eyes. */
    private Direction closestFace(BlockPos pos) {
        Vec3 eyes = mc.player.getEyePosition();
        // Any face beats Double.MAX_VALUE, so UP is only a starting value; on a tie, the face
        // earlier in Direction.values() wins.
        Direction best = Direction.UP;
        double bestDistance = Double.MAX_VALUE;
        for (Direction direction : Direction.values()) {
            double distance = eyes.distanceToSqr(BlockUtil.faceCenter(pos, direction));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = direction;
            }
        }
        return best;
    }

    /**
     * -1 when no hotbar slot gives positive progress; on a tie, the lowest slot index wins.
     */
    private int bestSlot(BlockPos pos) {
        int best = -1;
        float bestDelta = 0.0F;
        for (int slot = 0; slot < 9; slot++) {
            float delta = deltaWithSlot(pos, slot);
            if (delta > bestDelta) {
                bestDelta = delta;
                best = slot;
            }
        }
        return best;
    }

    private float bestDelta(BlockPos pos) {
        int slot = bestSlot(pos);
        return slot == -1 ? 0.0F : deltaWithSlot(pos, slot);
    }

    /** Per-tick mining progress with the given hotbar slot selected. */
    private float deltaWithSlot(BlockPos pos, int slot) {
        Inventory inventory = mc.player.getInventory();
        int previous = inventory.getSelectedSlot();
        // Selects the slot for a moment so getDestroyProgress sees that item, then restores the
        // previous selection before returning.
        inventory.setSelectedSlot(slot);
        float delta = mc.level.getBlockState(pos).getDestroyProgress(mc.player, mc.level, pos);
        inventory.setSelectedSlot(previous);
        return delta;
    }
}
