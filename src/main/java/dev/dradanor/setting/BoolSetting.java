/*
 * Holds an on/off value, saved as a JSON boolean; toggle goes through set, so it keeps any rule
 * that set enforces.
 */
package dev.dradanor.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** An on/off switch. */
public class BoolSetting extends Setting<Boolean> {

    public BoolSetting(String name, String description, boolean defaultValue) {
        super(name, description, defaultValue);
    }

    public void toggle() { set(!get()); }

    @Override
    public JsonElement toJson() { return new JsonPrimitive(get()); }

    /**
     * If the element is not a primitive, Gson's getAsBoolean throws before set runs, so the old
     * value stays.
     */
    @Override
    public void fromJson(JsonElement json) { set(json.getAsBoolean()); }
}
