/*
 * Holds free text, saved as a JSON string and loaded back through set.
 */
package dev.dradanor.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** Free text, edited through the ClickGUI's text editor. */
public class StringSetting extends Setting<String> {

    public StringSetting(String name, String description, String defaultValue) {
        super(name, description, defaultValue);
    }

    @Override
    public JsonElement toJson() { return new JsonPrimitive(get()); }

    /**
     * Gson's getAsString also reads a JSON number or boolean as its text form.
     */
    @Override
    public void fromJson(JsonElement json) { set(json.getAsString()); }
}
