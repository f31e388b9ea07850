package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;

/**
 * Lengthens interaction reach for blocks and entities.
 */
public class ReachModule extends Module {
	private final NumberSetting blockReach = this.add(new NumberSetting("Block Reach", "Blocks added to block reach", 0.5, 0.0, 5.0, 0.1));
	private final NumberSetting entityReach = this.add(new NumberSetting("Entity Reach", "Blocks added to entity reach", 0.5, 0.0, 5.0, 0.1));

	public ReachModule() {
		super("Reach", "Lets you reach further", Category.PLAYER);
	}

	public double blockReach() {
		return this.isEnabled() ? this.blockReach.get() : 0.0;
	}

	public double entityReach() {
		return this.isEnabled() ? this.entityReach.get() : 0.0;
	}
}
