package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;

import net.minecraft.client.KeyMapping;

public class AutoWalkModule extends Module {

	public enum Direction { FORWARDS, BACKWARDS, LEFT, RIGHT }

	private final EnumSetting<Direction> direction = add(new EnumSetting<>("Direction", "Which way to walk", Direction.FORWARDS));
	private final BoolSetting disableOnY = add(new BoolSetting("Disable On Y", "Turn off if you move up or down", false));

	private KeyMapping held;
	private double lastY;

	public AutoWalkModule() {
		super("Auto Walk", "Walks for you", Category.BASIC);
	}

	@Override
	protected void onEnable() {
		if (nullCheck()) return;
		lastY = mc.player.getY();
	}

	@Override
	protected void onDisable() {
		release();
	}

	@Override
	public void onTick() {
		if (disableOnY.get() && mc.player.getY() != lastY) {
			setEnabled(false);
			return;
		}
		lastY = mc.player.getY();

		KeyMapping key = switch (direction.get()) {
			case FORWARDS -> mc.options.keyUp;
			case BACKWARDS -> mc.options.keyDown;
			case LEFT -> mc.options.keyLeft;
			case RIGHT -> mc.options.keyRight;
		};

		if (key != held) {
			release();
		}
		key.setDown(true);
		held = key;
	}

	private void release() {
		if (held != null) {
			held.setDown(false);
		}
		held = null;
	}
}
