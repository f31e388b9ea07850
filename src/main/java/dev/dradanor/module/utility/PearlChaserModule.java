package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.Rotation;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Throws ender pearls at the landing spot of other players' pearls, so they travel
 * along after whoever threw one.
 */
public class PearlChaserModule extends Module {
	private static final double GRAVITY = 0.03;
	private static final double DRAG = 0.99;
	private static final double POWER = 1.5;

	private final NumberSetting range = this.add(new NumberSetting("Range", "Only chase players this close", 16.0, 2.0, 64.0, 1.0));
	private final NumberSetting accuracy = this.add(new NumberSetting("Accuracy", "Only throw if our pearl lands this close to theirs", 3.0, 0.5, 10.0, 0.5));
	private final EnumSetting<InventoryUtil.SwitchMode> switchMode = this.add(new EnumSetting<>("Switch", "How to switch to pearls", InventoryUtil.SwitchMode.SILENT));

	private final IntSet seen = new IntOpenHashSet();

	public PearlChaserModule() {
		super("Pearl Chaser", "Pearls after players who pearl away", Category.WORLD);
	}

	@Override
	protected void onDisable() {
		this.seen.clear();
	}

	@Override
	public void onTick() {
		IntSet alive = new IntOpenHashSet();
		for (Entity entity : this.mc.level.entitiesForRendering()) {
			if (!(entity instanceof ThrownEnderpearl pearl)) {
				continue;
			}

			alive.add(pearl.getId());
			if (!this.seen.add(pearl.getId()) || !(pearl.getOwner() instanceof Player owner) || owner == this.mc.player || this.mc.player.distanceTo(owner) > this.range.get()) {
				continue;
			}

			Vec3 landing = this.simulate(pearl.position(), pearl.getDeltaMovement(), pearl);
			if (landing != null) {
				this.chase(landing);
			}
		}

		this.seen.retainAll(alive);
	}

	private void chase(final Vec3 landing) {
		int slot = InventoryUtil.findHotbar(stack -> stack.is(Items.ENDER_PEARL));
		if (slot < 0 || this.mc.player.getCooldowns().isOnCooldown(this.mc.player.getInventory().getItem(slot))) {
			return;
		}

		Vec3 eyes = this.mc.player.getEyePosition().add(0.0, -0.1, 0.0);
		float yaw = Rotation.between(eyes, landing).yaw();
		float bestPitch = 0.0f;
		double bestError = Double.MAX_VALUE;
		// The throw inherits our velocity: a moving player drifts the pearl sideways and a
		// jump lifts it, so the arc has to start from the launch velocity, not zero.
		Vec3 own = this.mc.player.getDeltaMovement();
		Vec3 inherited = new Vec3(own.x, this.mc.player.onGround() ? 0.0 : own.y, own.z);

		// Try every whole-degree pitch and keep the one that lands closest.
		for (float pitch = -89.0f; pitch <= 89.0f; pitch += 1.0f) {
			Vec3 velocity = direction(pitch, yaw).scale(POWER).add(inherited);
			Vec3 end = this.simulate(eyes, velocity, this.mc.player);
			if (end == null) {
				continue;
			}

			double error = end.distanceToSqr(landing);
			if (error < bestError) {
				bestError = error;
				bestPitch = pitch;
			}
		}

		if (bestError > this.accuracy.get() * this.accuracy.get()) {
			return;
		}

		float pitch = bestPitch;
		float savedYaw = this.mc.player.getYRot();
		float savedPitch = this.mc.player.getXRot();
		InventoryUtil.withSlot(slot, this.switchMode.get(), () -> {
			this.mc.getConnection().send(new ServerboundMovePlayerPacket.Rot(yaw, pitch, this.mc.player.onGround(), this.mc.player.horizontalCollision));
			this.mc.player.setYRot(yaw);
			this.mc.player.setXRot(pitch);
			this.mc.gameMode.useItem(this.mc.player, InteractionHand.MAIN_HAND);
			this.mc.player.swing(InteractionHand.MAIN_HAND);
			this.mc.player.setYRot(savedYaw);
			this.mc.player.setXRot(savedPitch);
		});
	}

	/** Simulates a thrown projectile and returns where it lands, or null if it never lands. */
	private Vec3 simulate(Vec3 pos, Vec3 velocity, final Entity ignored) {
		for (int i = 0; i < 300; i++) {
			Vec3 next = pos.add(velocity);
			HitResult hit = this.mc.level.clip(new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ignored));
			if (hit.getType() != HitResult.Type.MISS) {
				return hit.getLocation();
			}

			pos = next;
			velocity = velocity.scale(DRAG).add(0.0, -GRAVITY, 0.0);
			if (pos.y < this.mc.level.getMinY()) {
				return null;
			}
		}

		return null;
	}

	private static Vec3 direction(final float pitch, final float yaw) {
		float yawRad = yaw * Mth.DEG_TO_RAD;
		float pitchRad = pitch * Mth.DEG_TO_RAD;
		return new Vec3(-Mth.sin(yawRad) * Mth.cos(pitchRad), -Mth.sin(pitchRad), Mth.cos(yawRad) * Mth.cos(pitchRad));
	}
}
