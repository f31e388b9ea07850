package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.Timer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Uses bone meal on the crops around you that are still growing, one crop per action. */
public class AutoBoneMealModule extends Module {

    private final NumberSetting range = add(new NumberSetting("Range", "How far to reach", 4.5, 1.0, 6.0, 0.5));
    private final NumberSetting delay = add(new NumberSetting("Delay", "Milliseconds between actions", 100.0, 0.0, 1000.0, 10.0));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Send a rotation packet before each action", true));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to the bone meal", InventoryUtil.SwitchMode.SILENT));

    private final Timer timer = new Timer();

    public AutoBoneMealModule() {
        super("Auto Bone Meal", "Bone-meals crops around you", Category.AUTO);
    }

    @Override
    public void onTick() {
        if (!timer.passed(delay.get())) return;
        int r = (int) Math.ceil(range.get());
        Vec3 eyes = mc.player.getEyePosition();
        for (BlockPos pos : BlockPos.betweenClosed(mc.player.blockPosition().offset(-r, -2, -r), mc.player.blockPosition().offset(r, 2, r))) {
            BlockState state = mc.level.getBlockState(pos);
            if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)
                    || eyes.distanceToSqr(Vec3.atCenterOf(pos)) > range.get() * range.get()) {
                continue;
            }
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos.immutable(), false);
            if (PlaceUtil.interact(hit, stack -> stack.is(Items.BONE_MEAL), switchMode.get(), rotate.get())) {
                timer.reset();
                return;
            }
        }
    }
}
