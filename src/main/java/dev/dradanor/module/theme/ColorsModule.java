package dev.dradanor.module.theme;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.ColorSetting;

/** The panel's accent and text colours. */
public class ColorsModule extends Module {

	public static final int DEFAULT_ACCENT = 0xFFFF77C8;
	public static final int DEFAULT_TEXT = 0xFFFFFFFF;
	public static final int DEFAULT_MUTED = 0xFFAAA3B0;

	private final ColorSetting accent = add(new ColorSetting("Accent",
			"Enabled modules, selected tabs, switches and sliders", DEFAULT_ACCENT));
	private final ColorSetting text = add(new ColorSetting("Text",
			"Headers, enabled modules and setting names", DEFAULT_TEXT));
	private final ColorSetting muted = add(new ColorSetting("Muted Text",
			"Disabled modules, other tabs and values", DEFAULT_MUTED));

	public ColorsModule() {
		super("Colors", "Accent and text colours of the menu; off for the defaults", Category.THEME);
		setEnabled(true);
	}

	public int accent() {
		return accent.get() | 0xFF000000;
	}

	public int text() {
		return text.get() | 0xFF000000;
	}

	public int muted() {
		return muted.get() | 0xFF000000;
	}
}
