package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;

/** Time and weather overrides for the client world. */
public class WorldRendererModule extends Module {

	public WorldRendererModule() {
		super("World Renderer", "Change the time and weather you see", Category.COSMETIC);
	}

	public enum Weather {
		UNCHANGED, CLEAR, RAIN, THUNDER
	}

	private final BoolSetting changeTime = add(new BoolSetting("Change Time", "Override the time of day", true));
	private final NumberSetting time = add(new NumberSetting("Time",
			"Time of day in ticks (6000 is noon, 18000 midnight)", 6000, 0, 24000, 100))
			.visibleWhen(changeTime::get);
	private final EnumSetting<Weather> weather = add(new EnumSetting<>("Weather", "Weather to show", Weather.CLEAR));

	/** The day time to render at, or -1 to leave it untouched. */
	public long getTimeOverride() {
		return isEnabled() && changeTime.get() ? time.getInt() : -1;
	}

	@Override
	public void onTick() {
		switch (weather.get()) {
		case CLEAR -> setWeather(0f, 0f);
		case RAIN -> setWeather(1f, 0f);
		case THUNDER -> setWeather(1f, 1f);
		case UNCHANGED -> {}
		}
	}

	private void setWeather(float rain, float thunder) {
		mc.level.setRainLevel(rain);
		mc.level.setThunderLevel(thunder);
	}
}
