package dev.dradanor.module.theme;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;

/** Shapes the blur and dimming placed over the world behind the menu. */
public class BackgroundModule extends Module {

	/** The default dimming colour, translucent black. */
	public static final int DEFAULT_DIM = 0x30000000;

	private final BoolSetting blur = add(new BoolSetting("Blur", "Blur the world behind the menu", true));
	private final ColorSetting dim = add(new ColorSetting("Dim Color",
			"Laid over the background; alpha is how strong", DEFAULT_DIM));

	public BackgroundModule() {
		super("Background", "Blur and dimming behind the menu; off for the defaults", Category.THEME);
		setEnabled(true);
	}

	public boolean blur() {
		return blur.get();
	}

	public int dim() {
		return dim.get();
	}
}
