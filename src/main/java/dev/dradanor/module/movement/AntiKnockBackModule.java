package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Reduces incoming knockback. {@link #modifyVelocity} and {@link #modifyExplosion}
 * keep the configured percentage of each axis while the module is enabled.
 */
public class AntiKnockBackModule extends Module {

	private final NumberSetting horizontal = add(new NumberSetting("Horizontal", "Percent of horizontal knockback to keep", 0, 0, 100, 1));
	private final NumberSetting vertical = add(new NumberSetting("Vertical", "Percent of vertical knockback to keep", 0, 0, 100, 1));
	private final BoolSetting hits = add(new BoolSetting("Hits", "Knockback from hits, arrows, fishing rods and anything else that shoves you", true));
	private final BoolSetting explosions = add(new BoolSetting("Explosions", "Knockback from crystals, anchors, TNT, beds and wind charges", true));

	public AntiKnockBackModule() {
		super("Anti Knock Back", "Stops knockback from moving you; at 0% you don't budge at all", Category.BASIC);
	}

	@Override
	public String getInfo() {
		return horizontal.getInt() + "% " + vertical.getInt() + "%";
	}

	public Vec3 modifyVelocity(Vec3 velocity) {
		if (!isEnabled() || !hits.get()) return velocity;
		Vec3 current = mc.player.getDeltaMovement();
		double h = horizontal.get() / 100.0;
		double v = vertical.get() / 100.0;
		return new Vec3(
				Mth.lerp(h, current.x, velocity.x),
				Mth.lerp(v, current.y, velocity.y),
				Mth.lerp(h, current.z, velocity.z)
		);
	}

	public Vec3 modifyExplosion(Vec3 knockback) {
		if (isEnabled() && explosions.get()) return scale(knockback);
		return knockback;
	}

	/** Applies the configured percentages to an arbitrary push vector. */
	private Vec3 scale(Vec3 velocity) {
		double h = horizontal.get() / 100.0;
		double v = vertical.get() / 100.0;
		return new Vec3(velocity.x * h, velocity.y * v, velocity.z * h);
	}
}
