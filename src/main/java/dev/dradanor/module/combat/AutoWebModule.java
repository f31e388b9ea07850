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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Places cobwebs on the target. */
public class AutoWebModule extends Module {

    private static final Predicate<ItemStack> WEB = stack -> stack.is(Items.COBWEB);

    private final NumberSetting targetRange = add(new NumberSetting("Target Range", "How far away targets can be", 5.0, 2.0, 8.0, 0.5));
    private final BoolSetting head = add(new BoolSetting("Head", "Also web the block at the target's head", false));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between placements", 150.0, 0.0, 1000.0, 10.0));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Send a rotation packet before placing", true));
    private final BoolSetting strict = add(new BoolSetting("Strict", "Only click faces you can see", false));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to cobwebs", InventoryUtil.SwitchMode.SILENT));

    private final Timer timer = new Timer();

    public AutoWebModule() {
        super("Auto Web", "Places cobwebs on your target", Category.ATTACK);
    }

    @Override
    public void onTick() {
        if (!timer.passed(delay.get())) return;

        Player target = TargetUtil.closestPlayer(targetRange.get());
        if (target == null) return;

        // feet first, then the head if enabled
        BlockPos feet = target.blockPosition();
        // Short-circuit: the head is tried only when the feet attempt fails, so at most one web is
        // placed per tick. The timer resets only on success.
        if (tryWeb(feet) || (head.get() && tryWeb(feet.above()))) timer.reset();
    }

    private boolean tryWeb(BlockPos pos) {
        // An existing cobweb counts as done, so repeated ticks do not try to place into it. Any
        // other block is left to placeInside.
        if (mc.level.getBlockState(pos).is(Blocks.COBWEB)) return false;
        // Places into pos itself rather than against a face of it; strict limits the click to
        // faces the player can see.
        return PlaceUtil.placeInside(pos, WEB, switchMode.get(), rotate.get(), strict.get());
    }
}
