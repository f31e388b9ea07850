package dev.dradanor.module.combat;

import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.module.utility.FriendsModule;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.BlockUtil;
import dev.dradanor.util.ChatUtil;
import dev.dradanor.util.DamageCalculator;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Mc;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.Rotation;
import dev.dradanor.util.Timer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AutoAnchorModule extends Module
{

	private static final int ROTATION_PRIORITY = 100;

	private static final float ANCHOR_POWER = 5.0f;

	private static final float FACE_PLACE_DAMAGE = 1.5f;

	private static final long CONFIRM_TIMEOUT = 1000;

	public enum Page
	{
		MAIN,
		PLACE,
		DAMAGES,
		SWAP,
		PAUSE,
		RENDER
	}

	public enum RotateMode
	{
		OFF,
		TICK,
		PACKET
	}

	public enum Interact
	{
		DEFAULT,
		STRICT
	}

	public enum TargetSort
	{
		DISTANCE,
		HEALTH,
		DAMAGE
	}

	private final EnumSetting<Page> page = this.add(
		new EnumSetting<>("Page", "Settings page", Page.MAIN));

	private final EnumSetting<RotateMode> rotate =
		this.add(new EnumSetting<>("Rotate Mode",
			"Look at the anchor. Packet is instant, Tick waits for the movement packet",
			RotateMode.PACKET))
			.visibleWhen(() -> this.page.is(Page.MAIN));
	private final NumberSetting degreesPerTick = this
		.add(new NumberSetting("Degrees Per Tick", "Rotation speed limit", 180,
			10, 180, 5))
		.visibleWhen(
			() -> this.page.is(Page.MAIN) && this.rotate.is(RotateMode.TICK));

	private final NumberSetting delay = this
		.add(new NumberSetting("Delay", "Milliseconds between anchors", 0, 0,
			1000, 10))
		.visibleWhen(() -> this.page.is(Page.MAIN));
	private final NumberSetting targetRange = this
		.add(new NumberSetting("Target Range", "How far away targets can be", 12,
			2, 16, 0.5))
		.visibleWhen(() -> this.page.is(Page.MAIN));
	private final EnumSetting<TargetSort> targetSort = this
		.add(new EnumSetting<>("Target Sort", "How targets are prioritised",
			TargetSort.DAMAGE))
		.visibleWhen(() -> this.page.is(Page.MAIN));
	private final NumberSetting extrapolation = this.add(new NumberSetting(
		"Extrapolation",
		"Ticks ahead to predict where moving targets will be", 0, 0, 20, 1))
		.visibleWhen(() -> this.page.is(Page.MAIN));

	private final EnumSetting<Interact> interact =
		this.add(new EnumSetting<>("Interact",
			"Default clicks any side, Strict only sides you can see",
			Interact.DEFAULT))
			.visibleWhen(() -> this.page.is(Page.PLACE));
	private final NumberSetting placeRange =
		this.add(new NumberSetting("Place Range", "Max place distance", 5, 1, 6,
			0.1))
			.visibleWhen(() -> this.page.is(Page.PLACE));
	private final BoolSetting rayTrace = this
		.add(new BoolSetting("Ray Trace", "Don't place through walls", false))
		.visibleWhen(() -> this.page.is(Page.PLACE));
	private final NumberSetting wallRange = this
		.add(new NumberSetting("Wall Range",
			"Max place distance through walls", 5, 0, 6, 0.1))
		.visibleWhen(
			() -> this.page.is(Page.PLACE) && !this.rayTrace.get());
	private final NumberSetting radius = this
		.add(new NumberSetting("Radius",
			"Blocks around the target to look for anchor spots", 2, 1, 3, 1))
		.visibleWhen(() -> this.page.is(Page.PLACE));

	private final BoolSetting assumeBestArmor =
		this.add(new BoolSetting("Assume Best Armor",
			"Treat enemy armor as Blast Protection IV", false))
			.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final NumberSetting minDamage = this.add(
		new NumberSetting("Min Damage", "Ignore spots dealing less than this",
			6, 0, 20, 0.5))
		.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final NumberSetting maxSelfDamage = this.add(new NumberSetting(
		"Max Self Damage", "Ignore spots hurting you more than this", 8, 0, 20,
		0.5))
		.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final NumberSetting minDamageFactor = this.add(
		new NumberSetting("Min Damage Factor",
			"Minimum enemy damage / self damage ratio", 1.5, 0, 10, 0.1))
		.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final BoolSetting overrideSelfDamage =
		this.add(
			new BoolSetting("Override Self Damage",
				"Exceed Max Self Damage when the hit is lethal", true))
			.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final BoolSetting sacrificeTotem = this.add(new BoolSetting(
		"Sacrifice Totem", "Pop your own totem if it kills a target without one",
		false))
		.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final NumberSetting armorPercent = this.add(
		new NumberSetting("Armor Percent",
			"Face place when an enemy armor piece is below this durability %",
			15, 0, 100, 1))
		.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final NumberSetting facePlaceHealth = this
		.add(new NumberSetting("Face Place Health",
			"Face place when enemy health is below this", 10, 0, 36, 0.5))
		.visibleWhen(() -> this.page.is(Page.DAMAGES));
	private final BoolSetting destructibleTerrain =
		this.add(new BoolSetting("Destructible Terrain",
			"Explosions break blocks on this server", false))
			.visibleWhen(() -> this.page.is(Page.DAMAGES));

	private final EnumSetting<InventoryUtil.SwitchMode> switchMode = this.add(
		new EnumSetting<>("Switch", "How to switch to anchors and glowstone",
			InventoryUtil.SwitchMode.SILENT))
		.visibleWhen(() -> this.page.is(Page.SWAP));

	private final BoolSetting pauseEating = this
		.add(new BoolSetting("Eating", "Pause while eating", true))
		.visibleWhen(() -> this.page.is(Page.PAUSE));
	private final BoolSetting pauseMining = this
		.add(new BoolSetting("Mining", "Pause while mining blocks", true))
		.visibleWhen(() -> this.page.is(Page.PAUSE));
	private final BoolSetting pauseInventory = this
		.add(new BoolSetting("Inventory", "Pause while an inventory is open",
			true))
		.visibleWhen(() -> this.page.is(Page.PAUSE));
	private final NumberSetting pauseHealth = this
		.add(new NumberSetting("Health",
			"Pause below this health plus absorption, 0 never pauses", 0, 0,
			20, 0.5))
		.visibleWhen(() -> this.page.is(Page.PAUSE));

	private final BoolSetting render =
		this.add(new BoolSetting("Render", "Highlight the anchor spot", true))
			.visibleWhen(() -> this.page.is(Page.RENDER));
	private final ColorSetting fillColor =
		this.add(new ColorSetting("Fill", "Box fill colour", 0x50AA44FF))
			.visibleWhen(
				() -> this.page.is(Page.RENDER) && this.render.get());
	private final ColorSetting lineColor =
		this.add(new ColorSetting("Line", "Box outline colour", 0xFFAA44FF))
			.visibleWhen(
				() -> this.page.is(Page.RENDER) && this.render.get());

	private final Timer timer = new Timer();
	private final Map<Player, AABB> predictedBoxes = new HashMap<>();
	private BlockPos awaiting;
	private long awaitingSince;
	private AnchorPlan pending;
	private Player target;
	private BlockPos renderPos;
	private float renderDamage;
	private long renderTime;
	private boolean warned;
	private int detonations;

	public AutoAnchorModule()
	{
		super("Auto Anchor",
			"Places, charges and blows up respawn anchors next to your target",
			Category.ATTACK);
	}

	public Player getTarget()
	{
		return this.target;
	}

	@Override
	public String getInfo()
	{
		return this.target == null ? null
			: this.target.getName().getString() + " " + this.detonations;
	}

	@Override
	protected void onDisable()
	{
		this.pending = null;
		this.target = null;
		this.renderPos = null;
		this.awaiting = null;
		this.predictedBoxes.clear();
		this.warned = false;
	}

	@Override
	public void onPreMotion()
	{
		this.pending = null;

		// wait for the server to confirm the last anchor before detonating another
		if (this.awaiting != null)
		{
			boolean gone = !mc.level.getBlockState(this.awaiting)
				.is(Blocks.RESPAWN_ANCHOR);
			if (!gone
				&& System.currentTimeMillis() - this.awaitingSince < CONFIRM_TIMEOUT)
				return;
			this.awaiting = null;
		}

		if (shouldPause())
			return;

		List<Player> targets = this.findTargets();
		if (targets.isEmpty())
		{
			this.target = null;
			return;
		}

		this.pending = this.findAnchor(targets);
		if (this.pending != null && !this.rotate.is(RotateMode.OFF))
			DradaNor.getRotations().request(this.pending.rotation,
				ROTATION_PRIORITY, this.degreesPerTick.getFloat(), false);
	}

	@Override
	public void onPostMotion()
	{
		if (this.pending == null)
			return;
		if (!this.timer.passed(this.delay.get()))
			return;

		AnchorPlan plan = this.pending;

		AABB anchorBox = new AABB(plan.pos);
		if (!this.canHit(anchorBox, Vec3.atCenterOf(plan.pos)))
			return;

		int anchorSlot = InventoryUtil.find(s -> s.is(Items.RESPAWN_ANCHOR),
			this.switchMode.get());
		int glowstoneSlot = InventoryUtil.find(s -> s.is(Items.GLOWSTONE),
			this.switchMode.get());

		// place the anchor if it isn't there yet
		if (plan.placeHit != null
			&& !InventoryUtil.withSlot(anchorSlot, this.switchMode.get(),
				() -> this.interactBlock(plan.placeHit)))
			return;

		// charge it from empty
		boolean charged = mc.level.getBlockState(plan.pos).is(Blocks.RESPAWN_ANCHOR)
			&& mc.level.getBlockState(plan.pos)
				.getValue(RespawnAnchorBlock.CHARGE) > 0;
		if (!charged && !InventoryUtil.withSlot(glowstoneSlot,
			this.switchMode.get(), () -> this.interactBlock(plan.useHit)))
			return;

		// detonate by hitting it again
		int detonateSlot = mc.player.getMainHandItem().is(Items.GLOWSTONE)
			? anchorSlot : mc.player.getInventory().getSelectedSlot();
		if (!InventoryUtil.withSlot(detonateSlot, this.switchMode.get(),
			() -> this.interactBlock(plan.useHit)))
			return;

		this.awaiting = plan.pos;
		this.awaitingSince = System.currentTimeMillis();
		this.timer.reset();

		this.detonations++;
		this.renderPos = plan.pos;
		this.renderDamage = plan.damage;
		this.renderTime = System.currentTimeMillis();
	}

	private void interactBlock(BlockHitResult hit)
	{
		mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
		mc.player.swing(InteractionHand.MAIN_HAND);
	}

	@Override
	public void onRender3D(Render3DEvent event)
	{
		if (!this.render.get() || this.renderPos == null)
			return;

		long age = System.currentTimeMillis() - this.renderTime;
		if (age > 1000)
		{
			this.renderPos = null;
			return;
		}

		float fade = 1.0f - Math.max(0, (age - 500) / 500.0f);
		RenderUtil.drawBox(event, new AABB(this.renderPos),
			this.fillColor.withAlpha((int)(this.fillColor.getAlpha() * fade)),
			this.lineColor.withAlpha((int)(this.lineColor.getAlpha() * fade)),
			2);
		RenderUtil.drawText(event, String.format("%.1f", this.renderDamage),
			Vec3.atCenterOf(this.renderPos), 0xFFFFFFFF, 0.4f);
	}

	// anchors don't explode in the nether
	private boolean shouldPause()
	{
		if (mc.level.dimension() == Level.NETHER)
			return true;

		if (mc.player.isShiftKeyDown())
			return true;

		if (mc.player.getOffhandItem().is(Items.GLOWSTONE))
		{
			if (!this.warned)
				ChatUtil.info(
					"Auto Anchor: take the glowstone out of your offhand");
			this.warned = true;
			return true;
		}
		this.warned = false;

		if (!this.hasItems())
			return true;

		if (this.pauseMining.get() && mc.gameMode.isDestroying())
			return true;

		if (this.pauseEating.get() && mc.player.isUsingItem()
			&& mc.player.getUseItem().has(DataComponents.FOOD))
			return true;

		if (this.pauseHealth.get() > 0
			&& mc.player.getHealth() + mc.player.getAbsorptionAmount() < this.pauseHealth
				.get())
			return true;

		return this.pauseInventory.get()
			&& Mc.screen() instanceof AbstractContainerScreen<?>;
	}

	private boolean hasItems()
	{
		if (this.switchMode.is(InventoryUtil.SwitchMode.NONE))
			return false;
		return InventoryUtil.find(s -> s.is(Items.RESPAWN_ANCHOR),
			this.switchMode.get()) != -1
			&& InventoryUtil.find(s -> s.is(Items.GLOWSTONE),
				this.switchMode.get()) != -1;
	}

	private List<Player> findTargets()
	{
		List<Player> targets = new ArrayList<>();
		for (Player player : mc.level.players())
		{
			if (player == mc.player || !player.isAlive()
				|| player.isSpectator() || player.isCreative()
				|| FriendsModule.protects(player))
				continue;
			if (player.distanceToSqr(
				mc.player) > this.targetRange.get() * this.targetRange.get())
				continue;
			targets.add(player);
		}

		switch (this.targetSort.get())
		{
			case DISTANCE, DAMAGE ->
				targets.sort(Comparator.comparingDouble(
					p -> p.distanceToSqr(mc.player)));
			case HEALTH -> targets.sort(Comparator
				.comparingDouble(p -> p.getHealth() + p.getAbsorptionAmount()));
		}

		// only damage sorting weighs every target, the others keep the first one
		if (!this.targetSort.is(TargetSort.DAMAGE) && targets.size() > 1)
			targets = targets.subList(0, 1);

		// Refresh predictions
		this.predictedBoxes.clear();
		for (Player player : targets)
			this.predictedBoxes.put(player, this.predictBox(player));
		return targets;
	}

	private AnchorPlan findAnchor(List<Player> targets)
	{
		AnchorPlan best = null;
		Player bestTarget = null;
		Set<BlockPos> checked = new HashSet<>();
		int r = this.radius.getInt();

		for (Player player : targets)
		{
			AABB box = this.predictedBoxes.getOrDefault(player,
				player.getBoundingBox());
			BlockPos feet = BlockPos.containing(box.getCenter().x, box.minY,
				box.getCenter().z);

			// scan one below the feet as well
			for (BlockPos candidate : BlockPos.betweenClosed(feet.offset(-r, -1, -r),
				feet.offset(r, 2, r)))
			{
				BlockPos pos = candidate.immutable();
				if (!checked.add(pos))
					continue;

				AnchorPlan plan = this.planAt(pos, targets);
				if (plan == null)
					continue;

				// More damage wins, then less self damage on a tie
				if (best == null || plan.damage > best.damage || (plan.damage == best.damage
					&& plan.self < best.self))
				{
					best = plan;
					bestTarget = this.bestTarget(targets, Vec3.atCenterOf(pos));
				}
			}
		}

		this.target = bestTarget;
		return best;
	}

	// Build a scored plan for one position, or null if it can't be placed and used
	private AnchorPlan planAt(BlockPos pos, List<Player> targets)
	{
		BlockState state = mc.level.getBlockState(pos);
		boolean existing = state.is(Blocks.RESPAWN_ANCHOR);

		Vec3 eyes = mc.player.getEyePosition();
		Vec3 center = Vec3.atCenterOf(pos);
		double distance = eyes.distanceTo(center);
		if (distance > this.placeRange.get())
			return null;
		if ((this.rayTrace.get() || distance > this.wallRange.get())
			&& !this.isVisible(eyes, center, pos))
			return null;

		BlockHitResult placeHit = null;
		if (!existing)
		{
			if (!state.canBeReplaced() || BlockUtil.hasBlockingEntity(pos, false))
				return null;

			// never put an anchor inside a target
			for (Player player : targets)
			{
				AABB box = this.predictedBoxes.getOrDefault(player,
					player.getBoundingBox());
				if (box.intersects(new AABB(pos)))
					return null;
			}

			placeHit = BlockUtil.getPlacement(pos,
				this.interact.is(Interact.STRICT));
			if (placeHit == null || eyes.distanceTo(
				placeHit.getLocation()) > this.placeRange.get())
				return null;
		}

		BlockHitResult useHit = this.useHit(pos, eyes);
		if (useHit == null)
			return null;

		Evaluation evaluation = this.evaluate(targets, center, pos);
		if (evaluation == null)
			return null;

		return new AnchorPlan(pos, placeHit, useHit,
			Rotation.between(eyes, center), evaluation.damage, evaluation.self);
	}

	private BlockHitResult useHit(BlockPos pos, Vec3 eyes)
	{
		BlockHitResult best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Direction face : Direction.values())
		{
			if (this.interact.is(Interact.STRICT)
				&& !BlockUtil.isFaceExposed(pos, face, eyes))
				continue;
			Vec3 point = BlockUtil.faceCenter(pos, face);
			double distance = eyes.distanceToSqr(point);
			if (distance < bestDistance)
			{
				bestDistance = distance;
				best = new BlockHitResult(point, face, pos, false);
			}
		}
		return best;
	}

	// Explosion damage to every target, gated by self damage and face placing
	private Evaluation evaluate(List<Player> targets, Vec3 center,
		BlockPos anchor)
	{
		float self = DamageCalculator.explosionDamage(mc.player,
			mc.player.getBoundingBox(), center, ANCHOR_POWER,
			this.destructibleTerrain.get(), false, null, anchor);
		float selfHealth = mc.player.getHealth()
			+ mc.player.getAbsorptionAmount();
		boolean selfLethal = self >= selfHealth - 0.5f;

		if (selfLethal && !(this.sacrificeTotem.get() && holdsTotem(mc.player)))
			return null;

		Evaluation best = null;
		for (Player player : targets)
		{
			float damage = this.targetDamage(player, center, anchor);
			float health = player.getHealth() + player.getAbsorptionAmount();
			boolean lethal = damage >= health;

			// never kill yourself in the process, unless you burn your own totem for it
			if (selfLethal && (!lethal || holdsTotem(player)))
				continue;
			if (self > this.maxSelfDamage.get()
				&& !(this.overrideSelfDamage.get() && lethal))
				continue;
			if (self > 0 && damage / self < this.minDamageFactor.get()
				&& !lethal)
				continue;

			boolean facePlace = false;
			if (damage < this.minDamage.get() && !lethal)
			{
				if (!this.shouldFacePlace(player)
					|| damage < FACE_PLACE_DAMAGE)
					continue;
				facePlace = true;
			}

			if (best == null || damage > best.damage)
				best = new Evaluation(damage, self, facePlace);
		}
		return best;
	}

	private float targetDamage(Player player, Vec3 center, BlockPos anchor)
	{
		AABB box = this.predictedBoxes.getOrDefault(player,
			player.getBoundingBox());
		return DamageCalculator.explosionDamage(player, box, center,
			ANCHOR_POWER, this.destructibleTerrain.get(),
			this.assumeBestArmor.get(), null, anchor);
	}

	// The target taking the most damage from a given position
	private Player bestTarget(List<Player> targets, Vec3 center)
	{
		Player best = null;
		float bestDamage = -1;
		for (Player player : targets)
		{
			float damage = this.targetDamage(player, center,
				BlockPos.containing(center));
			if (damage > bestDamage)
			{
				bestDamage = damage;
				best = player;
			}
		}
		return best;
	}

	private boolean shouldFacePlace(Player player)
	{
		if (player.getHealth()
			+ player.getAbsorptionAmount() <= this.facePlaceHealth.get())
			return true;

		for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD,
			EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET })
		{
			ItemStack armor = player.getItemBySlot(slot);
			if (armor.isEmpty() || !armor.isDamageableItem())
				continue;
			float durability = 100f
				* (armor.getMaxDamage() - armor.getDamageValue())
				/ armor.getMaxDamage();
			if (durability < this.armorPercent.get())
				return true;
		}
		return false;
	}

	private static boolean holdsTotem(Player player)
	{
		return player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)
			|| player.getMainHandItem().is(Items.TOTEM_OF_UNDYING);
	}

	// Shift the box by the target's velocity for the configured number of ticks
	private AABB predictBox(Player player)
	{
		AABB box = player.getBoundingBox();
		int ticks = this.extrapolation.getInt();
		if (ticks == 0)
			return box;

		Vec3 pos = player.position();
		Vec3 start = pos;
		double motionX = player.getDeltaMovement().x;
		double motionZ = player.getDeltaMovement().z;
		for (int i = 0; i < ticks; i++)
		{
			// stop at walls
			double edgeX = motionX > 0 ? 0.3 : -0.3;
			double edgeZ = motionZ > 0 ? 0.3 : -0.3;

			if (!mc.level.isEmptyBlock(
				BlockPos.containing(pos.add(motionX + edgeX, 0.1, motionZ + edgeZ)))
				|| !mc.level.isEmptyBlock(
					BlockPos.containing(pos.add(motionX + edgeX, 1.0, motionZ + edgeZ))))
				break;

			pos = pos.add(motionX, 0, motionZ);
		}

		return box.move(pos.subtract(start));
	}

	// Whether the placement can be clicked this tick, rotating if allowed
	private boolean canHit(AABB box, Vec3 aim)
	{
		if (this.rotate.is(RotateMode.OFF) || this.isAimedAt(box))
			return true;

		if (!this.rotate.is(RotateMode.PACKET))
			return false;

		DradaNor.getRotations().sendPacketRotation(
			Rotation.between(mc.player.getEyePosition(), aim));
		return this.isAimedAt(box);
	}

	private boolean isAimedAt(AABB box)
	{
		Vec3 eyes = mc.player.getEyePosition();
		if (box.contains(eyes))
			return true;
		Vec3 look = DradaNor.getRotations().getServerRotation().toVector()
			.scale(8);
		return box.clip(eyes, eyes.add(look)).isPresent();
	}

	private boolean isVisible(Vec3 eyes, Vec3 point, BlockPos pos)
	{
		BlockHitResult hit = mc.level.clip(new ClipContext(eyes, point,
			ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
		return hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(pos);
	}

	private record AnchorPlan(BlockPos pos, BlockHitResult placeHit,
		BlockHitResult useHit, Rotation rotation, float damage, float self)
	{
	}

	private record Evaluation(float damage, float self, boolean facePlace)
	{
	}

}
