package dev.dradanor.module.theme;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;

/** Controls the highlights on the glass: a rim on the edges and a sheen across the top. */
public class ShineModule extends Module {

	public static final int DEFAULT_HIGHLIGHT = 0xFFFFFFFF;

	private final ColorSetting highlight = add(new ColorSetting("Highlight Color",
			"Colour of the rim and sheen", DEFAULT_HIGHLIGHT));
	private final NumberSetting rim = add(new NumberSetting("Rim Strength",
			"How bright the edge highlight is", 1.0, 0.0, 2.0, 0.05));
	private final NumberSetting sheen = add(new NumberSetting("Sheen Strength",
			"How glossy the top of the glass is", 1.0, 0.0, 2.0, 0.05));

	public ShineModule() {
		super("Shine", "Rim and sheen highlights on the glass; off for the defaults", Category.THEME);
		setEnabled(true);
	}

	/** RGB only, without alpha. */
	public int highlight() {
		return highlight.get() & 0xFFFFFF;
	}

	public float rim() {
		return rim.getFloat();
	}

	public float sheen() {
		return sheen.getFloat();
	}
}
