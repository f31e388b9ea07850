package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.TargetUtil;
import dev.dradanor.util.Timer;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Plants sweet berry bushes at the target's feet. */
public class AutoSweetBerriesModule extends Module {

    /**
     * Passed to PlaceUtil.interact as the item to hold while clicking the ground block below the
     * target.
     */
    private static final Predicate<ItemStack> BERRIES = stack -> stack.is(Items.SWEET_BERRIES);

    private final NumberSetting targetRange = add(new NumberSetting("Target Range", "How far away targets can be", 5.0, 2.0, 8.0, 0.5));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between placements", 200.0, 0.0, 1000.0, 10.0));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Send a rotation packet before placing", true));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to sweet berries", InventoryUtil.SwitchMode.SILENT));

    private final Timer timer = new Timer();

    public AutoSweetBerriesModule() {
        super("Auto Sweet Berries", "Plants sweet berry bushes on your target", Category.AUTO);
    }

    @Override
    public void onTick() {
        // The timer is only reset after a successful interact, so a failed attempt is retried on
        // the next tick instead of waiting out the delay.
        if (!timer.passed(delay.get())) return;

        Player target = TargetUtil.closestPlayer(targetRange.get());
        if (target == null) return;

        // the target's feet must be replaceable and not already a bush
        BlockPos pos = target.blockPosition();
        if (!mc.level.getBlockState(pos).canBeReplaced() || mc.level.getBlockState(pos).is(Blocks.SWEET_BERRY_BUSH)) return;

        // verify block can survive
        if (!Blocks.SWEET_BERRY_BUSH.defaultBlockState().canSurvive(mc.level, pos)) return;

        // click the top face of the block below
        BlockPos ground = pos.below();
        // Centre of the ground block raised by half a block is the middle of its top face, e.g.
        // ground at y=63 gives a hit point at y=64.0.
        Vec3 hit = Vec3.atCenterOf(ground).add(0, 0.5, 0);
        // 30.25 is 5.5 squared, so hit points more than 5.5 blocks from the eyes are skipped
        // without taking a square root.
        if (mc.player.getEyePosition().distanceToSqr(hit) > 30.25) return;
        if (PlaceUtil.interact(new BlockHitResult(hit, Direction.UP, ground, false), BERRIES, switchMode.get(), rotate.get())) timer.reset();
    }
}
