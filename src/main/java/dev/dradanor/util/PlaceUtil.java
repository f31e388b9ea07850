package dev.dradanor.util;

import dev.dradanor.DradaNor;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Placing blocks and using items with whatever switch a module allows. */
public final class PlaceUtil {

    /** Obsidian, the block crystals stand on and surrounds are built of. */
    public static final Predicate<ItemStack> OBSIDIAN = stack -> stack.is(Items.OBSIDIAN);

    private PlaceUtil() {
    }

    /**
     * Uses (right-clicks in the air) an item matching {@code item}: from the offhand when it holds
     * one, else from the hotbar as {@code mode} allows. Returns whether it was used.
     */
    public static boolean useItem(Predicate<ItemStack> item, InventoryUtil.SwitchMode mode) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.gameMode == null) return false;
        return withItem(item, mode, hand -> mc.gameMode.useItem(player, hand));
    }

    /**
     * Clicks {@code hit} holding an item matching {@code item} (offhand first, else the hotbar as
     * {@code mode} allows), turning toward the click first with {@code rotate}. Returns whether
     * the click was made.
     */
    public static boolean interact(BlockHitResult hit, Predicate<ItemStack> item, InventoryUtil.SwitchMode mode, boolean rotate) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gameMode == null) return false;
        return withItem(item, mode, hand -> click(hit, hand, rotate));
    }

    /**
     * Runs {@code action} with the hand holding an item matching {@code item}: the offhand when it
     * does, else the main hand on a hotbar slot switched to as {@code mode} allows. Returns whether it ran.
     */
    private static boolean withItem(Predicate<ItemStack> item, InventoryUtil.SwitchMode mode, Consumer<InteractionHand> action) {
        if (item.test(Minecraft.getInstance().player.getOffhandItem())) {
            action.accept(InteractionHand.OFF_HAND);
            return true;
        }
        return InventoryUtil.withSlot(InventoryUtil.find(item, mode), mode, () -> action.accept(InteractionHand.MAIN_HAND));
    }

    private static void click(BlockHitResult hit, InteractionHand hand, boolean rotate) {
        Minecraft mc = Minecraft.getInstance();
        if (rotate) lookAt(hit.getLocation());
        mc.gameMode.useItemOn(mc.player, hand, hit);
        mc.player.swing(hand);
    }

    /**
     * Places a block matching {@code item} at {@code pos} by clicking a solid neighbour's face.
     * Nothing happens when the spot is taken, an entity stands there, no neighbour can be
     * clicked (or none visible, with {@code strict}) or the click is out of reach. Returns
     * whether the block was placed.
     */
    public static boolean place(BlockPos pos, Predicate<ItemStack> item, InventoryUtil.SwitchMode mode,
                                boolean rotate, boolean strict) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return false;
        if (!mc.level.getBlockState(pos).canBeReplaced()) return false;
        if (BlockUtil.hasBlockingEntity(pos, false)) return false;
        BlockHitResult hit = BlockUtil.getPlacement(pos, strict);
        if (hit == null || !inReach(hit.getLocation())) return false;
        return interact(hit, item, mode, rotate);
    }

    /**
     * Places a block matching {@code item} into {@code pos} by clicking a face of {@code pos}
     * itself, so no neighbour is needed and entities there don't stop it (for blocks without
     * collision, like cobwebs). With {@code strict} only faces the eyes can see are clicked.
     * Returns whether the block was placed.
     */
    public static boolean placeInside(BlockPos pos, Predicate<ItemStack> item, InventoryUtil.SwitchMode mode,
                                      boolean rotate, boolean strict) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return false;
        if (!mc.level.getBlockState(pos).canBeReplaced()) return false;
        Vec3 eyes = mc.player.getEyePosition();
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Direction face : Direction.values()) {
            if (strict && !BlockUtil.isFaceExposed(pos, face, eyes)) continue;
            Vec3 point = BlockUtil.faceCenter(pos, face);
            double distance = eyes.distanceToSqr(point);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(point, face, pos, false);
            }
        }
        if (best == null || !inReach(best.getLocation())) return false;
        return interact(best, item, mode, rotate);
    }

    /** Sends a rotation toward {@code point}, so the server sees us facing it. */
    public static void lookAt(Vec3 point) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        DradaNor.getRotations().sendPacketRotation(Rotation.between(player.getEyePosition(), point));
    }

    private static boolean inReach(Vec3 point) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player.getEyePosition().distanceTo(point) <= player.blockInteractionRange();
    }
}
