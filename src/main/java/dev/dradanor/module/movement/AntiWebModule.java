package dev.dradanor.module.movement;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AntiWebModule extends Module {

	private final BoolSetting cobweb = add(new BoolSetting("Cobweb", "No cobweb slowdown", true));
	private final BoolSetting berryBush = add(new BoolSetting("Berry Bush", "No sweet berry bush slowdown", true));
	private final BoolSetting powderSnow = add(new BoolSetting("Powder Snow", "No powder snow slowdown", true));

	public AntiWebModule() {
		super("Anti Web", "Walk through cobwebs at full speed", Category.RAGE);
	}

	public boolean ignores(BlockState state) {
		if (!isEnabled()) return false;
		if (state.is(Blocks.COBWEB)) return cobweb.get();
		if (state.is(Blocks.SWEET_BERRY_BUSH)) return berryBush.get();
		if (state.is(Blocks.POWDER_SNOW)) return powderSnow.get();
		return false;
	}
}
