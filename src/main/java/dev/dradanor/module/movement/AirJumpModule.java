package dev.dradanor.module.movement;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.module.utility.FreeCamModule;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.util.Mc;

public class AirJumpModule extends Module {

	private final BoolSetting maintainLevel = add(new BoolSetting("Maintain Level", "Hold jump to stay at the same height, sneak to go down a block", false));

	private int level;

	public AirJumpModule() {
		super("Air Jump", "Lets you jump in the air", Category.RAGE);
	}

	@Override
	protected void onEnable() {
		if (nullCheck()) return;
		level = mc.player.blockPosition().getY();
		while (mc.options.keyJump.consumeClick());
		while (mc.options.keyShift.consumeClick());
	}

	@Override
	public void onTick() {
		boolean blocked = DradaNor.isEnabled(FreeCamModule.class) || Mc.screen() != null || mc.player.onGround();

		while (mc.options.keyJump.consumeClick())
			if (!blocked) {
				level = mc.player.blockPosition().getY();
				mc.player.jumpFromGround();
			}

		while (mc.options.keyShift.consumeClick())
			if (!blocked) level--;

		if (blocked) return;

		if (maintainLevel.get() && mc.player.blockPosition().getY() == level && mc.options.keyJump.isDown()) {
			mc.player.jumpFromGround();
		}
	}
}
