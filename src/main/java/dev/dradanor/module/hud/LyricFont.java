package dev.dradanor.module.hud;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.dradanor.gui.UiScale;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/**
 * The fonts usable for lyrics. Each one is shipped as a set of fonts baked at fixed pixel sizes,
 * and text is drawn with the one that fits the current GUI density.
 */
public enum LyricFont {
	INTER("inter"),
	INTER_BOLD("inter_bold"),
	POPPINS("poppins");

	/**
	 * The sources array has one slot per entry here, so both must keep the same length.
	 */
	private static final int[] SIZES = { 2, 3, 4, 6, 8, 10, 12, 16, 20, 24 };

	private final String name;
	/** Built lazily, one per size in {@link #SIZES}. */
	private final FontDescription[] sources = new FontDescription[10];

	LyricFont(String name) {
		this.name = name;
	}

	/** The font description for the size at the given index. */
	private FontDescription source(int index) {
		if (sources[index] == null) {
			sources[index] = new FontDescription.Resource(
					Identifier.fromNamespaceAndPath("dradanor", "lyric_" + name + "_" + SIZES[index]));
		}
		return sources[index];
	}

	/**
	 * Styles the text with the smallest baked size that covers the drawn size, or the largest one
	 * if none does.
	 */
	public Component text(String string, float scale, boolean italic) {
		float pixels = UiScale.density() * scale;
		int index = 0;
		// At density 3 and scale 1 this picks size 3. At 5 pixels it picks 6, and anything above
		// 24 uses 24.
		while (index < SIZES.length - 1 && SIZES[index] < pixels)
			index++;
		return Component.literal(string)
				.setStyle(Style.EMPTY.withFont(source(index)).withItalic(italic));
	}

	/** Atlases belonging to the lyric fonts. */
	private static final Set<GpuTextureView> SMOOTH = Collections.newSetFromMap(new WeakHashMap<>());

	/**
	 * Called when a font atlas is uploaded; remembers the ones belonging to lyric fonts.
	 */
	public static void noteAtlas(Identifier font, GpuTextureView view) {
		// The namespace and prefix match the identifiers built in source(). Weak keys let released
		// atlases drop out of the set.
		if (font.getNamespace().equals("dradanor") && font.getPath().startsWith("lyric_")) {
			SMOOTH.add(view);
		}
	}

	public static boolean isSmooth(GpuTextureView view) {
		return SMOOTH.contains(view);
	}

	/** Round to a whole device pixel. */
	static float snap(float value) {
		int density = UiScale.density();
		// At density 2, 10.3 becomes 21 device pixels, which is 10.5.
		return (float) Math.round(value * density) / density;
	}

	/** Scale an ARGB colour's alpha. */
	static int fade(int color, float alpha) {
		// Alpha is clamped to 0..1 and the RGB is kept. For example, 0xB0 at 0.5 gives 0x58.
		return (Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alpha))) << 24) | (color & 0xFFFFFF);
	}

	/** Blend two ARGB colours channel by channel. */
	static int mix(int from, int to, float amount) {
		float t = Math.max(0f, Math.min(1f, amount));
		int color = 0;
		for (int shift = 0; shift <= 24; shift += 8) {
			int a = (from >>> shift) & 0xFF;
			int b = (to >>> shift) & 0xFF;
			// Each channel is blended on its own so no channel carries into the next. Shifting
			// alpha by 24 fills the sign bit as intended.
			color |= Math.round(a + (b - a) * t) << shift;
		}
		return color;
	}
}
