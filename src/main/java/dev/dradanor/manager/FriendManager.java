/*
 * Keeps a case-insensitive set of friend names. The set is loaded from a JSON array of strings
 * when the manager is constructed, and the whole list is rewritten after every successful add or
 * remove. Lookups, add and remove are synchronized on the manager, so each save runs under the
 * lock and writes the list as it stands after that change.
 */
package dev.dradanor.manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.dradanor.DradaNor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;

import net.minecraft.world.entity.player.Player;

/**
 * The players you count as friends, by name. Names match ignoring case, as the game's do; the
 * spelling first added is the one kept. The list is saved to a file on every change.
 */
public class FriendManager {

    /** Keyed ignoring case; the value is the name as it was added. */
    private final TreeMap<String, String> friends = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Path file;

    public FriendManager(Path file) {
        this.file = file;
        load();
    }

    public synchronized boolean isFriend(Player player) {
        // Compares the player's displayed name as a string, so a player named Steve matches a
        // stored steve.
        return player != null && friends.containsKey(player.getName().getString());
    }

    public synchronized boolean contains(String name) {
        return friends.containsKey(name);
    }

    /** Adds a friend; false if the name is blank or already on the list. */
    public synchronized boolean add(String name) {
        // The stripped name is both the key and the stored spelling. Adding " Steve " stores
        // Steve, and a later add of STEVE returns false.
        if (name == null || name.isBlank() || friends.containsKey(name.strip())) return false;
        friends.put(name.strip(), name.strip());
        save();
        return true;
    }

    /** Removes a friend; false if the name was not on the list. */
    public synchronized boolean remove(String name) {
        // Removal also strips and ignores case, so remove("steve ") drops a stored Steve.
        if (name == null || friends.remove(name.strip()) == null) return false;
        save();
        return true;
    }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try {
            // A top level that isn't an array, or an element that isn't a string, throws and stops
            // reading; the names read so far are kept.
            for (JsonElement name : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                String text = name.getAsString().strip();
                // putIfAbsent keeps the first spelling when the file holds both Steve and steve;
                // blank entries are skipped.
                if (!text.isEmpty()) friends.putIfAbsent(text, text);
            }
        } catch (IOException | RuntimeException e) {
            DradaNor.LOGGER.warn("Could not read the friends list {}", file, e);
        }
    }

    private void save() {
        JsonArray array = new JsonArray();
        // Names are written in the map's case-insensitive order, each with the spelling it was
        // added under.
        for (String name : friends.values()) array.add(name);
        try {
            Files.createDirectories(file.getParent());
            // toString gives compact JSON on a single line.
            Files.writeString(file, array.toString());
        } catch (IOException e) {
            DradaNor.LOGGER.error("Could not save the friends list {}", file, e);
        }
    }
}
