/*
 * Keeps a layer of obsidian-type blocks around the player's occupied cells. Each tick rebuilds the
 * target positions from the player's bounding box and places into replaceable ones, up to a
 * per-tick cap. Between ticks, block updates can refill a tracked position at once. A timestamped
 * pending map stops the same position being placed again within 300 ms. The positions set from the
 * last tick is shared by the tick, block-update, render and info code, so onBlockUpdate only
 * reacts to cells computed on the previous tick.
 */
package dev.dradanor.module.combat;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.BlockUtil;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.Rotation;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps obsidian around the player and replaces blocks as soon as they are broken,
 * by watching block updates instead of waiting for the next tick.
 */
public class SurroundModule extends Module {

    public enum Shape { FEET, BOX }

    private final EnumSetting<Shape> shape = add(new EnumSetting<Shape>(
        "Shape", "Feet ring only, or a full box with a roof", Shape.FEET));
    private final BoolSetting floor = add(new BoolSetting(
        "Floor", "Also place a block under your feet", true));
    /**
     * Only the onTick loop checks this cap; placedThisTick is reset at the start of every tick, so
     * instant replacements made between ticks do not carry over.
     */
    private final NumberSetting blocksPerTick = add(new NumberSetting(
        "Blocks Per Tick", "Max placements per tick", 4.0, 1.0, 12.0, 1.0));
    private final BoolSetting instantReplace = add(new BoolSetting(
        "Instant Replace", "Replace a block the moment it's mined instead of waiting for the next tick", true));
    private final BoolSetting breakCrystals = add(new BoolSetting(
        "Break Crystals", "Attack crystals that block a surround position", true));
    private final BoolSetting rotate = add(new BoolSetting(
        "Rotate", "Send a rotation packet before each placement", true));
    private final BoolSetting strict = add(new BoolSetting(
        "Strict", "Only click faces you can see", false));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<InventoryUtil.SwitchMode>(
        "Switch", "How to switch to obsidian", InventoryUtil.SwitchMode.SILENT));
    private final BoolSetting center = add(new BoolSetting(
        "Center", "Snap to the middle of the block on enable", true));
    private final BoolSetting disableOnMove = add(new BoolSetting(
        "Disable On Y Change", "Turn off when you jump or fall", true));
    private final BoolSetting render = add(new BoolSetting(
        "Render", "Highlight surround positions", true));
    private final ColorSetting safeColor = add(new ColorSetting(
        "Safe", "Colour of filled positions", 0x3055FF99)).visibleWhen(render::get);
    private final ColorSetting unsafeColor = add(new ColorSetting(
            "Unsafe", "Colour of missing positions", 0x60FF5577)).visibleWhen(render::get);

    /**
     * Recorded on enable; onTick turns the module off once the player's Y drifts more than 0.5
     * from it.
     */
    private double startY;
    private int placedThisTick;
    /**
     * Starts empty, so getInfo and rendering before the first tick see nothing.
     */
    private Set<BlockPos> positions = Set.of();
    /** Positions we just placed, so a slow server's block update doesn't make us place twice. */
    private final Map<BlockPos, Long> pending = new HashMap<BlockPos, Long>();

    public SurroundModule() {
        super("Surround", "Places obsidian around you and replaces it instantly when mined", Category.PROTECT);
    }

    @Override
    public String getInfo() {
        if (nullCheck()) return null;
        // Counts tracked cells that are still replaceable; with a four-block ring and one block
        // mined this shows "1".
        long missing = positions.stream().filter(p -> mc.level.getBlockState(p).canBeReplaced()).count();
        return missing == 0 ? "Safe" : String.valueOf(missing);
    }

    @Override
    protected void onEnable() {
        if (nullCheck()) return;
        startY = mc.player.getY();
        pending.clear();
        if (center.get()) {
            // Moving to the block's bottom centre and zeroing horizontal speed keeps the 0.6-wide
            // box (x+0.2 to x+0.8) inside a single column, so occupiedBlocks returns one cell and
            // the ring needs only four blocks.
            Vec3 c = Vec3.atBottomCenterOf(mc.player.blockPosition());
            mc.player.setPos(c.x, mc.player.getY(), c.z);
            mc.player.setDeltaMovement(0.0, mc.player.getDeltaMovement().y, 0.0);
        }
    }

    @Override
    public void onTick() {
        // A jump or fall of more than half a block moves the player away from the ring being
        // built.
        if (disableOnMove.get() && Math.abs(mc.player.getY() - startY) > 0.5) {
            setEnabled(false);
            return;
        }

        placedThisTick = 0;
        positions = computePositions();

        long now = System.currentTimeMillis();
        // Removing through the values view drops the matching map entries, so cells placed more
        // than 300 ms ago can be tried again.
        pending.values().removeIf(t -> now - t > 300L);

        for (BlockPos pos : positions) {
            if (placedThisTick >= blocksPerTick.getInt()) break;
            tryPlace(pos);
        }
    }

    @Override
    public void onBlockUpdate(BlockPos pos, BlockState state) {
        // A surround block was just broken — fill it now rather than next tick.
        if (instantReplace.get() && state.canBeReplaced() && positions.contains(pos)) {
            // The update proves the block is gone, so the recent-placement guard is cleared to let
            // tryPlace act immediately.
            pending.remove(pos);
            tryPlace(pos);
        }
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (!render.get()) return;
        for (BlockPos pos : positions) {
            boolean safe = !mc.level.getBlockState(pos).canBeReplaced();
            ColorSetting colour = safe ? safeColor : unsafeColor;
            // The outline uses the fill alpha tripled and capped at 255; 0x30 (48) gives 144,
            // while 0x60 (96) would give 288 and is capped to 255.
            RenderUtil.drawBox(event, new AABB(pos), colour.get(), colour.withAlpha(Math.min(255, colour.getAlpha() * 3)), 1.5f);
        }
    }

    private Set<BlockPos> computePositions() {
        // Cells at foot level; every other layer is derived from these.
        Set<BlockPos> own = occupiedBlocks(mc.player.getY());
        Set<BlockPos> out = new LinkedHashSet<BlockPos>();

        if (floor.get()) {
            for (BlockPos feet : own) out.add(feet.below());
        }

        // The ring follows every occupied cell, not just the block under the player's centre.
        addRing(out, own);

        // BOX adds a second ring at head height and one roof block above each head cell.
        if (shape.is(Shape.BOX)) {
            Set<BlockPos> head = new LinkedHashSet<BlockPos>();
            for (BlockPos feet : own) head.add(feet.above());
            addRing(out, head);
            for (BlockPos h : head) out.add(h.above());
        }
        return out;
    }

    private Set<BlockPos> occupiedBlocks(double y) {
        AABB b = mc.player.getBoundingBox();
        // Adding 0.2 before flooring puts a player standing slightly below a block boundary, such
        // as Y 63.85, in layer 64.
        int by = Mth.floor(y + 0.2);
        Set<BlockPos> out = new LinkedHashSet<BlockPos>();
        // The 1.0E-4 trim stops a box edge lying exactly on a boundary from adding a column; minX
        // 10.2 and maxX 10.8 give column 10 only, while 10.7 to 11.3 give columns 10 and 11.
        for (int x = Mth.floor(b.minX); x <= Mth.floor(b.maxX - 1.0E-4); x++) {
            for (int z = Mth.floor(b.minZ); z <= Mth.floor(b.maxZ - 1.0E-4); z++) {
                out.add(new BlockPos(x, by, z));
            }
        }
        return out;
    }

    private static void addRing(Set<BlockPos> out, Set<BlockPos> occupied) {
        for (BlockPos c : occupied) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos ring = c.relative(d);
                // Neighbours that are themselves occupied are skipped, so two side-by-side cells
                // produce six ring positions, not eight.
                if (!occupied.contains(ring)) out.add(ring);
            }
        }
    }

    private void tryPlace(BlockPos pos) {
        // The checks run from cheapest to costliest: already solid, placed within 300 ms, farther
        // than 5.5 blocks (30.25 squared) from the eyes, then entities.
        if (!mc.level.getBlockState(pos).canBeReplaced()) return;
        if (pending.containsKey(pos)) return;
        if (mc.player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) > 30.25) return;
        // Crystals are attacked before the entity check so that a crystal does not permanently
        // block the cell.
        if (breakCrystals.get()) clearCrystals(pos);
        if (BlockUtil.hasBlockingEntity(pos, breakCrystals.get())) return;

        BlockHitResult ray = BlockUtil.getPlacement(pos, strict.get());
        if (ray != null) {
            place(pos, ray);
            return;
        }

        // No face to click — place a support block below first.
        BlockPos below = pos.below();
        // Only the support is placed this call; the original cell is tried again on a later tick
        // or block update.
        if (mc.level.getBlockState(below).canBeReplaced() && !BlockUtil.hasBlockingEntity(below, false)) {
            BlockHitResult belowRay = BlockUtil.getPlacement(below, strict.get());
            if (belowRay != null) place(below, belowRay);
        }
    }

    private void place(BlockPos pos, BlockHitResult ray) {
        // The hotbar slot is found even when the offhand holds a valid block, but only the
        // main-hand path uses it.
        int slot = InventoryUtil.findHotbar(SurroundModule::isSurroundBlock);
        InteractionHand hand = isSurroundBlock(mc.player.getOffhandItem())
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;

        // Wrapped in a Runnable so the same steps can run directly for the offhand or inside
        // InventoryUtil.withSlot's switch for the main hand.
        Runnable send = () -> {
            if (rotate.get()) {
                Rotation look = Rotation.between(mc.player.getEyePosition(), ray.getLocation());
                mc.getConnection().send(new ServerboundMovePlayerPacket.Rot(
                    look.yaw(), look.pitch(), mc.player.onGround(), mc.player.horizontalCollision));
            }
            mc.gameMode.useItemOn(mc.player, hand, ray);
            mc.player.swing(hand);
        };

        // The offhand path needs no switch and always counts as done; the main-hand result depends
        // on withSlot.
        boolean done = hand == InteractionHand.OFF_HAND
            ? run(send)
            : InventoryUtil.withSlot(slot, switchMode.get(), send);
        if (done) {
            // Counted only when the placement actually ran, so the cap and the 300 ms guard follow
            // real attempts.
            pending.put(pos, System.currentTimeMillis());
            placedThisTick++;
        }
    }

    /**
     * Adapts a plain Runnable to the boolean result expected by the ternary in place.
     */
    private static boolean run(Runnable action) { action.run(); return true; }

    private void clearCrystals(BlockPos pos) {
        // Searches only the target block's own box and sends one attack packet for each living
        // crystal in it.
        for (Entity e : mc.level.getEntities((Entity) null, new AABB(pos))) {
            if (e instanceof EndCrystal && e.isAlive()) {
                mc.getConnection().send(new ServerboundAttackPacket(e.getId()));
                mc.player.swing(InteractionHand.MAIN_HAND);
            }
        }
    }

    private static boolean isSurroundBlock(ItemStack stack) {
        // Obsidian, crying obsidian and ender chests are all accepted as surround material.
        return stack.is(Items.OBSIDIAN) || stack.is(Items.CRYING_OBSIDIAN) || stack.is(Items.ENDER_CHEST);
    }
}
