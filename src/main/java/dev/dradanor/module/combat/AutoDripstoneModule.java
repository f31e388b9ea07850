/*
 * Places pointed dripstone on the ground under the nearest player who is falling, so that it
 * stands where they will land. On each tick, onTick picks the target and findLanding walks down to
 * the first open spot that rests on a non-replaceable block. The placement is then aimed at the
 * top face of that block. lastPlaced carries over between ticks, so the same landing spot is not
 * placed on twice in a row.
 */
package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.TargetUtil;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class AutoDripstoneModule extends Module {
    /**
     * Item test passed to PlaceUtil.interact to choose the dripstone stack to place with.
     */
    private static final Predicate<ItemStack> DRIPSTONE = stack -> stack.is(Items.POINTED_DRIPSTONE);

    private final NumberSetting targetRange = add(new NumberSetting("Target Range", "How far away targets can be", 6.0, 2.0, 10.0, 0.5));
    private final NumberSetting minFall = add(new NumberSetting("Min Fall", "Only trigger once the target has fallen this far", 3.0, 0.0, 20.0, 0.5));
    private final NumberSetting maxHeight = add(new NumberSetting("Max Height", "How far below the target to look for ground", 12.0, 2.0, 30.0, 1.0));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Send a rotation packet before placing", true));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to dripstone", InventoryUtil.SwitchMode.SILENT));

    /**
     * Landing spot of the last successful placement; a target still heading for that same spot is
     * skipped.
     */
    private BlockPos lastPlaced;

    public AutoDripstoneModule() {
        super("Auto Dripstone", "Places pointed dripstone where falling targets will land", Category.ATTACK);
    }

    @Override
    public void onTick() {
        Player target = TargetUtil.closestPlayer(targetRange.get());
        // Only targets that are in the air and not gliding with elytra count.
        if (target == null || target.onGround() || target.isFallFlying()) return;
        if (target.fallDistance < minFall.get()) return;

        BlockPos landing = findLanding(target);
        if (landing == null || landing.equals(lastPlaced)) return;

        BlockPos ground = landing.below();
        // Aim point is the centre of the ground block's top face: the block centre raised by half
        // a block. For example, ground at y 64 gives y 65.0.
        Vec3 hitVec = Vec3.atCenterOf(ground).add(0.0, 0.5, 0.0);
        // Compares squared distances, so 5.5 blocks becomes 30.25.
        if (mc.player.getEyePosition().distanceToSqr(hitVec) > 5.5 * 5.5) return;
        // Skips spots where the block's default state could not stay in place at landing.
        if (!Blocks.POINTED_DRIPSTONE.defaultBlockState().canSurvive(mc.level, landing)) return;

        // The hit names the UP face of the ground block, so the placed block goes into landing,
        // the space above it.
        BlockHitResult hit = new BlockHitResult(hitVec, Direction.UP, ground, false);
        if (PlaceUtil.interact(hit, DRIPSTONE, switchMode.get(), rotate.get())) lastPlaced = landing;
    }

    /** Walks down from the target to the first replaceable spot resting on solid ground. */
    private BlockPos findLanding(Player target) {
        BlockPos pos = target.blockPosition();
        // Scans at most maxHeight blocks down. With 12, a target whose feet are 15 blocks above
        // the floor gives null.
        for (int i = 0; i < maxHeight.getInt(); i++) {
            BlockPos below = pos.below();
            if (!mc.level.getBlockState(below).canBeReplaced()) {
                // The first solid block below ends the scan. Only the starting block can fail the
                // replaceable check here, because every later pos was already found replaceable as
                // a block below.
                return mc.level.getBlockState(pos).canBeReplaced() ? pos : null;
            }
            pos = below;
        }
        return null;
    }
}
