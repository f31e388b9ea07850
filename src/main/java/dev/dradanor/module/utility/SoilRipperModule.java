package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.Timer;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Tills dirt with a hoe and plants seeds on farmland around you, one block per action.
 * Only blocks with air above them are touched.
 */
public class SoilRipperModule extends Module {
	private static final Predicate<ItemStack> SEEDS = stack -> stack.is(Items.WHEAT_SEEDS) || stack.is(Items.CARROT) || stack.is(Items.POTATO) || stack.is(Items.BEETROOT_SEEDS) || stack.is(Items.MELON_SEEDS) || stack.is(Items.PUMPKIN_SEEDS);

	private final NumberSetting range = this.add(new NumberSetting("Range", "How far to reach", 4.5, 1.0, 6.0, 0.5));
	private final NumberSetting delay = this.add(new NumberSetting("Delay", "Milliseconds between actions", 100.0, 0.0, 1000.0, 10.0));
	private final BoolSetting plant = this.add(new BoolSetting("Plant", "Plant seeds on empty farmland", true));
	private final BoolSetting rotate = this.add(new BoolSetting("Rotate", "Send a rotation packet before each action", true));
	private final EnumSetting<InventoryUtil.SwitchMode> switchMode = this.add(new EnumSetting<>("Switch", "How to switch to the hoe and seeds", InventoryUtil.SwitchMode.SILENT));

	private final Timer timer = new Timer();

	public SoilRipperModule() {
		super("Soil Ripper", "Tills and plants the ground around you", Category.AUTO);
	}

	@Override
	public void onTick() {
		if (!this.timer.passed(this.delay.get())) {
			return;
		}

		int r = (int)Math.ceil(this.range.get());
		BlockPos feet = this.mc.player.blockPosition();
		Vec3 eyes = this.mc.player.getEyePosition();
		for (BlockPos pos : BlockPos.betweenClosed(feet.offset(-r, -2, -r), feet.offset(r, 1, r))) {
			if (eyes.distanceToSqr(Vec3.atCenterOf(pos)) > this.range.get() * this.range.get() || !this.mc.level.getBlockState(pos.above()).isAir()) {
				continue;
			}

			BlockState state = this.mc.level.getBlockState(pos);
			Predicate<ItemStack> tool;
			if (isTillable(state)) {
				tool = stack -> stack.is(ItemTags.HOES);
			} else if (this.plant.get() && state.is(Blocks.FARMLAND)) {
				tool = SEEDS;
			} else {
				continue;
			}

			BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(0.0, 0.5, 0.0), Direction.UP, pos.immutable(), false);
			if (PlaceUtil.interact(hit, tool, this.switchMode.get(), this.rotate.get())) {
				this.timer.reset();
				return;
			}
		}
	}

	private static boolean isTillable(final BlockState state) {
		return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COARSE_DIRT);
	}
}
