package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;

public class AntiVoidModule extends Module {

	public enum Mode { JUMP, FLAG }

	private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "How to get out of the void", Mode.JUMP));
	private final NumberSetting height = add(new NumberSetting("Height", "Trigger this many blocks above the bottom of the world", 5, 0, 64, 1));

	public AntiVoidModule() {
		super("Anti Void", "Stops you from falling into the void", Category.RAGE);
	}

	@Override
	public String getInfo() {
		return mode.getDisplayName();
	}

	@Override
	public void onTick() {
		if (mc.player.onGround() || mc.player.getDeltaMovement().y >= 0.0 || mc.player.getAbilities().flying) return;
		if (mc.player.getY() > mc.level.getMinY() + height.get()) return;
		if (!isOverVoid()) return;

		switch (mode.get()) {
			case JUMP -> mc.player.setDeltaMovement(mc.player.getDeltaMovement().x, 0.42, mc.player.getDeltaMovement().z);
			case FLAG -> mc.getConnection().send(new ServerboundMovePlayerPacket.Pos(
					mc.player.getX(), mc.player.getY() + 50.0, mc.player.getZ(), false, false));
		}
	}

	private boolean isOverVoid() {
		BlockPos.MutableBlockPos pos = mc.player.blockPosition().mutable();
		while (pos.getY() >= mc.level.getMinY()) {
			if (!mc.level.getBlockState(pos).getCollisionShape(mc.level, pos).isEmpty()) return false;
			pos.move(0, -1, 0);
		}
		return true;
	}
}
