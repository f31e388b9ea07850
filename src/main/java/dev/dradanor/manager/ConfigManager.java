/*
 * Saves and restores each module's enabled flag, key and settings as one JSON object keyed by
 * module name. Each value holds enabled, key and a settings object keyed by setting name. load
 * reads and parses the whole file first and gives up on any failure. It then applies entries one
 * module at a time, so a bad value skips only the rest of that module's entry. save rebuilds the
 * whole object from the modules' current state and overwrites the file.
 */
package dev.dradanor.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.dradanor.DradaNor;
import dev.dradanor.module.Module;
import dev.dradanor.module.ModuleManager;
import dev.dradanor.setting.Setting;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Keeps every module's enabled state, key and settings between runs, in one JSON file under the
 * game directory. Names are matched ignoring case; an unknown module or setting is skipped.
 */
public class ConfigManager {

    /**
     * Pretty printing keeps the saved file readable, one property per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;

    public ConfigManager(Path file) {
        this.file = file;
    }

    /** Applies the saved file; a missing or broken file leaves the defaults. */
    public void load(ModuleManager modules) {
        if (!Files.isRegularFile(file)) return;
        JsonObject root;
        try {
            // getAsJsonObject throws when the top level isn't an object, such as an array; the
            // RuntimeException catch turns that into keeping the defaults.
            root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            DradaNor.LOGGER.warn("Could not read {}, keeping the defaults", file, e);
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            Module module = modules.get(entry.getKey());
            if (module == null || !entry.getValue().isJsonObject()) continue;
            JsonObject saved = entry.getValue().getAsJsonObject();
            // Settings are applied before the key and before setEnabled, so whatever enabling does
            // already sees the saved settings. A failure partway through leaves the earlier values
            // applied.
            try {
                if (saved.has("settings")) {
                    for (Map.Entry<String, JsonElement> s : saved.getAsJsonObject("settings").entrySet()) {
                        Setting<?> setting = module.getSetting(s.getKey());
                        // A saved setting the module no longer has is skipped, and it is left out
                        // of the next save.
                        if (setting != null) setting.fromJson(s.getValue());
                    }
                }
                if (saved.has("key")) module.setKey(saved.get("key").getAsInt());
                if (saved.has("enabled")) module.setEnabled(saved.get("enabled").getAsBoolean());
            } catch (RuntimeException e) {
                DradaNor.LOGGER.warn("Skipped a broken entry for {}", module.getName(), e);
            }
        }
    }

    public void save(ModuleManager modules) {
        // Built fresh from the registered modules, so entries for modules that aren't registered
        // drop out of the file on every save.
        JsonObject root = new JsonObject();
        for (Module module : modules.getModules()) {
            JsonObject saved = new JsonObject();
            saved.addProperty("enabled", module.isEnabled());
            saved.addProperty("key", module.getKey());
            JsonObject settings = new JsonObject();
            for (Setting<?> setting : module.getSettings()) settings.add(setting.getName(), setting.toJson());
            saved.add("settings", settings);
            root.add(module.getName(), saved);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root));
        } catch (IOException e) {
            DradaNor.LOGGER.error("Could not save {}", file, e);
        }
    }
}
