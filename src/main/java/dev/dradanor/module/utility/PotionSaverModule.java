package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.StringSetting;
import dev.dradanor.util.MoveUtil;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

/**
 * Keeps chosen potion effects from running out.
 */
public class PotionSaverModule extends Module {
	private final StringSetting effects = this.add(new StringSetting(
		"Effects",
		"Comma separated effect ids to freeze",
		"strength, absorption, resistance, fire_resistance, speed, haste, regeneration, water_breathing, saturation, luck, slow_falling, dolphins_grace, conduit_power, hero_of_the_village"
	));
	private final BoolSetting onlyWhenStationary = this.add(new BoolSetting("Only Stationary", "Only freeze effects while you stand still", false));

	private Set<MobEffect> frozen = Set.of();
	private String parsedFrom;

	public PotionSaverModule() {
		super("Potion Saver", "Stops potion effects from running out", Category.PLAYER);
	}

	public boolean shouldFreeze(final Holder<MobEffect> effect) {
		if (!this.isEnabled() || this.mc.player == null) {
			return false;
		}

		if (!this.effects.get().equals(this.parsedFrom)) {
			this.frozen = parseEffects(this.effects.get());
			this.parsedFrom = this.effects.get();
		}

		if (this.onlyWhenStationary.get() && MoveUtil.isMoving()) {
			return false;
		}

		return this.frozen.contains(effect.value());
	}

	private static Set<MobEffect> parseEffects(final String text) {
		Set<MobEffect> result = new HashSet<>();
		for (String part : text.split(",")) {
			if (part.isBlank()) {
				continue;
			}

			Identifier id = Identifier.tryParse(part.trim().toLowerCase());
			if (id != null) {
				BuiltInRegistries.MOB_EFFECT.getOptional(id).ifPresent(result::add);
			}
		}

		return result;
	}
}
