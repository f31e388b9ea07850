package dev.dradanor.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A setting that holds one of an enum's constants and cycles through them. */
public class EnumSetting<E extends Enum<E>> extends Setting<E> {

    private final E[] constants;

    public EnumSetting(String name, String description, E defaultValue) {
        super(name, description, defaultValue);
        // getDeclaringClass also resolves constants that have their own bodies to the enum's
        // constants, listed in declaration order.
        this.constants = defaultValue.getDeclaringClass().getEnumConstants();
    }

    public boolean is(E mode) {
        return get() == mode;
    }

    /** Cycles to the next (or previous) constant, wrapping around. */
    public void cycle(boolean forward) {
        // An ordinal equals its index in constants, so stepping back from the first wraps to the
        // last.
        int index = get().ordinal() + (forward ? 1 : -1);
        set(constants[Math.floorMod(index, constants.length)]);
    }

    /** All of this enum's constants, in declaration order. */
    public E[] getConstants() {
        // A copy, so callers can't reorder the array that cycle and setIndex index into.
        return constants.clone();
    }

    /** Sets the mode by its position, wrapping around. */
    public void setIndex(int index) {
        set(constants[Math.floorMod(index, constants.length)]);
    }

    /** The current mode formatted for display — e.g. {@code SILENT_SWING} → {@code Silent Swing}. */
    public String getDisplayName() {
        return prettify(get().name());
    }

    /** Formats any enum constant name for display — e.g. {@code NO_JUMP} → {@code No Jump}. */
    public static String prettify(String constant) {
        StringBuilder out = new StringBuilder();
        for (String part : constant.split("_")) {
            // Skips the empty pieces left by leading, trailing or doubled underscores.
            if (part.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            // The first letter is kept as written and the rest lowercased.
            out.append(part.charAt(0)).append(part.substring(1).toLowerCase());
        }
        return out.toString();
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get().name());
    }

    @Override
    public void fromJson(JsonElement json) {
        // Matched ignoring case; an unknown name leaves the current value unchanged.
        for (E constant : constants) {
            if (constant.name().equalsIgnoreCase(json.getAsString())) {
                set(constant);
                return;
            }
        }
    }
}
