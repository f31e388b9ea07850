package dev.dradanor.manager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dradanor.DradaNor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Saved spots, kept apart per world (the server's address, or singleplayer) and per dimension,
 * and written to a file on every change. Only the last death is kept on each world.
 */
public class WaypointManager {

    /** One saved spot; {@code death} marks where you last died. */
    public record Waypoint(String name, BlockPos pos, boolean death, String dimension) {}

    private final Minecraft mc = Minecraft.getInstance();
    private final Map<String, List<Waypoint>> worlds = new LinkedHashMap<>();
    private final Path file;

    public WaypointManager(Path file) {
        this.file = file;
        load();
    }

    /** Saves a waypoint in the current world and dimension. A new death replaces the old one. */
    public Waypoint add(String name, BlockPos pos, boolean death) {
        Waypoint waypoint = new Waypoint(name, pos, death, dimension());
        List<Waypoint> list = worlds.computeIfAbsent(world(), key -> new ArrayList<>());
        if (death) list.removeIf(Waypoint::death);
        list.add(waypoint);
        save();
        return waypoint;
    }

    /** The waypoints of this world in the dimension you are in. */
    public List<Waypoint> here() {
        String dimension = dimension();
        return onThisWorld().stream().filter(waypoint -> waypoint.dimension().equals(dimension)).toList();
    }

    /** The waypoints of this world, in every dimension. */
    public List<Waypoint> onThisWorld() {
        if (mc.level == null) return List.of();
        return List.copyOf(worlds.getOrDefault(world(), List.of()));
    }

    private String world() {
        return mc.getCurrentServer() == null ? "singleplayer" : mc.getCurrentServer().ip;
    }

    private String dimension() {
        return mc.level == null ? "unknown" : mc.level.dimension().identifier().toString();
    }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> world : root.entrySet()) {
                List<Waypoint> list = new ArrayList<>();
                for (JsonElement element : world.getValue().getAsJsonArray()) {
                    JsonObject saved = element.getAsJsonObject();
                    list.add(new Waypoint(saved.get("name").getAsString(),
                            new BlockPos(saved.get("x").getAsInt(), saved.get("y").getAsInt(), saved.get("z").getAsInt()),
                            saved.has("death") && saved.get("death").getAsBoolean(),
                            saved.get("dimension").getAsString()));
                }
                worlds.put(world.getKey(), list);
            }
        } catch (IOException | RuntimeException e) {
            DradaNor.LOGGER.warn("Could not read the waypoints {}", file, e);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, List<Waypoint>> world : worlds.entrySet()) {
            JsonArray list = new JsonArray();
            for (Waypoint waypoint : world.getValue()) {
                JsonObject saved = new JsonObject();
                saved.addProperty("name", waypoint.name());
                saved.addProperty("x", waypoint.pos().getX());
                saved.addProperty("y", waypoint.pos().getY());
                saved.addProperty("z", waypoint.pos().getZ());
                saved.addProperty("death", waypoint.death());
                saved.addProperty("dimension", waypoint.dimension());
                list.add(saved);
            }
            root.add(world.getKey(), list);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString());
        } catch (IOException e) {
            DradaNor.LOGGER.error("Could not save the waypoints {}", file, e);
        }
    }
}
