package dev.dradanor.module.utility;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.StringSetting;
import dev.dradanor.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

/**
 * Mutes chosen sounds. Patterns are entered as namespaced ids or bare paths, separated by
 * commas, with `*` matching anything, so `block.anvil.*` covers the whole prefix; a bare
 * path without a namespace is treated as a minecraft sound. With Show Names on, sounds
 * are printed to chat as they play so unknown ones can be found and muted.
 */
public class SoundBlockerModule extends Module {
	/** Minimum time before a given sound is announced again, so repeating sounds do not spam chat. */
	private static final long NAME_REPEAT_MILLIS = 5000L;

	public enum Mode { BLOCK_LISTED, ONLY_ALLOW_LISTED }

	private final StringSetting sounds = this.add(new StringSetting(
		"Sounds",
		"Comma separated sound names, * for wildcards, e.g. entity.generic.explode, block.anvil.*",
		"entity.generic.explode"
	));
	private final EnumSetting<Mode> mode = this.add(new EnumSetting<>("Mode", "Block the listed sounds, or block everything except them", Mode.BLOCK_LISTED));
	private final BoolSetting showNames = this.add(new BoolSetting("Show Names", "Print the name of each sound as it plays, to find ones to block", false));

	private List<Pattern> patterns = List.of();
	private String parsedFrom;

	private final Map<Identifier, Long> lastShown = new HashMap<>();
	private int blocked;

	public SoundBlockerModule() {
		super("Sound Blocker", "Turns off chosen sounds", Category.MISC);
	}

	@Override
	public String getInfo() {
		return Integer.toString(this.blocked);
	}

	@Override
	protected void onDisable() {
		this.lastShown.clear();
		this.blocked = 0;
	}

	public boolean shouldBlock(final Identifier id) {
		if (!this.isEnabled() || id == null) {
			return false;
		}

		if (!this.sounds.get().equals(this.parsedFrom)) {
			this.patterns = parse(this.sounds.get());
			this.parsedFrom = this.sounds.get();
		}

		boolean listed = this.patterns.stream().anyMatch(pattern -> pattern.matcher(id.toString()).matches());
		boolean block = this.mode.is(Mode.BLOCK_LISTED) == listed;
		if (this.showNames.get()) {
			this.showName(id, block);
		}

		if (block) {
			this.blocked++;
		}

		return block;
	}

	private void showName(final Identifier id, final boolean block) {
		long now = System.currentTimeMillis();
		Long last = this.lastShown.get(id);
		if (last != null && now - last < NAME_REPEAT_MILLIS) {
			return;
		}

		this.lastShown.put(id, now);
		String name = id.getNamespace().equals("minecraft") ? id.getPath() : id.toString();
		ChatUtil.info((block ? "Blocked " : "Sound ") + name);
	}

	private static List<Pattern> parse(final String text) {
		List<Pattern> result = new ArrayList<>();
		for (String part : text.split(",")) {
			String entry = part.trim().toLowerCase();
			if (entry.isEmpty()) {
				continue;
			}

			if (!entry.contains(":")) {
				entry = "minecraft:" + entry;
			}

			StringBuilder regex = new StringBuilder();
			for (String piece : entry.split("\\*", -1)) {
				if (!regex.isEmpty()) {
					regex.append(".*");
				}

				regex.append(Pattern.quote(piece));
			}

			result.add(Pattern.compile(regex.toString()));
		}

		return result;
	}
}
