package dev.dradanor.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A key code a module listens for; -1 is unbound. */
public class KeySetting extends Setting<Integer> {

    public KeySetting(String name, String description, int defaultKey) {
        super(name, description, defaultKey);
    }

    /** True when bound to exactly this key; an unbound setting matches nothing. */
    public boolean is(int keyCode) {
        return get() != -1 && get() == keyCode;
    }

    @Override
    public JsonElement toJson() { return new JsonPrimitive(get()); }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsInt()); }
}
