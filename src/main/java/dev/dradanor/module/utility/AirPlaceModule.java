package dev.dradanor.module.utility;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.RenderUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ArmorStandItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Lets blocks be placed against thin air -- a spot you can see and reach, but where there is no block face to click.
 */
public class AirPlaceModule extends Module {

	private final BoolSetting render = add(new BoolSetting("Render", "Show where the block will go", true));
	private final ColorSetting fillColor = add(new ColorSetting("Fill", "Highlight fill colour", 0x1ACC0000))
			.visibleWhen(render::get);
	private final ColorSetting lineColor = add(new ColorSetting("Line", "Highlight outline colour", 0xFFCC0000))
			.visibleWhen(render::get);
	private final BoolSetting customRange = add(new BoolSetting("Custom Range",
			"Use your own range instead of your reach", false));
	private final NumberSetting range = add(new NumberSetting("Range", "How far out to place", 5.0, 0.0,
			6.0, 0.1)).visibleWhen(customRange::get);

	private BlockPos target;

	public AirPlaceModule() {
		super("Air Place", "Places blocks in mid-air where you look", Category.PLAYER);
	}

	@Override
	protected void onDisable() {
		target = null;
	}

	@Override
	public void onTick() {
		target = null;
		if (!placeable(mc.player.getMainHandItem()) && !placeable(mc.player.getOffhandItem()))
			return;
		if (mc.hitResult != null && mc.hitResult.getType() != HitResult.Type.MISS)
			return;

		double reach = customRange.get() ? range.get() : mc.player.blockInteractionRange();
		HitResult hit = mc.getCameraEntity().pick(reach, 0f, false);
		if (hit instanceof BlockHitResult blockHit)
			target = blockHit.getBlockPos();
	}

	/** Called when the player tries to use the item in {@code hand}: place against the empty spot if we hold it. */
	public boolean onUseItem(InteractionHand hand) {
		if (!isEnabled() || target == null)
			return false;
		ItemStack stack = mc.player.getItemInHand(hand);
		if (!placeable(stack) || !canPlace(target, stack.getItem()))
			return false;

		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(target),
				mc.player.getMotionDirection().getOpposite(), target, false);
		mc.gameMode.useItemOn(mc.player, hand, hit);
		mc.player.swing(hand);
		return true;
	}

	@Override
	public void onRender3D(Render3DEvent event) {
		if (render.get() && target != null && mc.level.getBlockState(target).canBeReplaced())
			RenderUtil.drawBox(event, new AABB(target), fillColor.get(), lineColor.get(), 1.5f);
	}

	/** Whether a block of {@code item} could be placed at {@code pos} right now. */
	private boolean canPlace(BlockPos pos, Item item) {
		BlockState current = mc.level.getBlockState(pos);
		if (!current.canBeReplaced())
			return false;
		if (item instanceof BlockItem blockItem)
			return mc.level.isUnobstructed(blockItem.getBlock().defaultBlockState(), pos, CollisionContext.empty());
		return true;
	}

	private boolean placeable(ItemStack stack) {
		Item item = stack.getItem();
		return item instanceof BlockItem
				|| item instanceof SpawnEggItem
				|| item instanceof ArmorStandItem
				|| (item instanceof FireworkRocketItem && !mc.player.isFallFlying());
	}
}
