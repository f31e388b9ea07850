/*
 * Starts the mod once. It builds the shared managers, then the module registry, loads saved
 * settings into it, and registers a save on client stop. The rest of the mod reads the managers
 * through static getters. The static hooks here are where the host's motion, packet and chat
 * events enter, passing on to the modules and the rotation manager in a set order. Those hooks use
 * the fields directly, so they may only be called after onInitializeClient.
 */
package dev.dradanor;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.manager.ConfigManager;
import dev.dradanor.manager.FriendManager;
import dev.dradanor.manager.RotationManager;
import dev.dradanor.manager.WaypointManager;
import dev.dradanor.module.Module;
import dev.dradanor.module.ModuleManager;
import dev.dradanor.module.combat.GuardCommandModule;
import dev.dradanor.util.TickRate;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.protocol.Packet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client entrypoint. It builds the managers and every module once, then loads the saved
 * settings; the rest of the mod reaches them through the static getters here.
 */
public class DradaNor implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("dradanor");

    private static RotationManager rotations;
    private static FriendManager friends;
    private static WaypointManager waypoints;
    private static ConfigManager config;
    /** Null until the start has built every module; Theme and others fall back to defaults then. */
    private static ModuleManager modules;

    @Override
    public void onInitializeClient() {
        // All three files live in a dradanor folder under the game directory.
        Path folder = FabricLoader.getInstance().getGameDir().resolve("dradanor");

        // The managers come first: modules may reach them while they are being built.
        rotations = new RotationManager();
        friends = new FriendManager(folder.resolve("friends.json"));
        waypoints = new WaypointManager(folder.resolve("waypoints.json"));
        config = new ConfigManager(folder.resolve("config.json"));

        // Published only once whole, so getModules() is never a half-built registry.
        ModuleManager built = new ModuleManager();
        // Set before loading, so the registry is already visible while config.load runs.
        modules = built;
        config.load(built);
        // The lambda holds this registry, so a save on stop writes the one built here even if a
        // later start replaces the field.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> config.save(built));

        LOGGER.info("dradanor started with {} modules", built.getModules().size());
    }

    public static ModuleManager getModules() {
        return modules;
    }

    public static RotationManager getRotations() {
        return rotations;
    }

    public static FriendManager getFriends() {
        return friends;
    }

    public static WaypointManager getWaypoints() {
        return waypoints;
    }

    public static ConfigManager getConfig() {
        return config;
    }

    /** Whether the module of this class is switched on; false before the start has run. */
    public static boolean isEnabled(Class<? extends Module> type) {
        // A null registry means the mod has not started, which gives false.
        return modules != null && modules.get(type).isEnabled();
    }

    /** Before the movement packet: modules ask first, then the winning rotation goes on the packet. */
    public static void onPreMotion() {
        // Modules set their wanted rotation first, then the rotation manager applies the winner.
        modules.onPreMotion();
        rotations.onPreMotion();
    }

    /** After the movement packet: the server's view is recorded before modules send their own rotations. */
    public static void onPostMotion() {
        rotations.onPostMotion();
        modules.onPostMotion();
    }

    /** A packet from the server; true when a module cancelled it. World-time packets feed the tick rate. */
    public static boolean onPacketReceive(Packet<?> packet) {
        // The tick rate sees every packet, even ones a module goes on to cancel.
        TickRate.onPacket(packet);
        return modules.onPacketReceive(new PacketEvent(packet));
    }

    /** A packet to the server; true when a module cancelled it. What goes out is what the server sees. */
    public static boolean onPacketSend(Packet<?> packet) {
        if (modules.onPacketSend(new PacketEvent(packet))) return true;
        // Only packets that actually go out are recorded by the rotation manager.
        rotations.onPacketSent(packet);
        return false;
    }

    /** A chat line about to be sent; a {@code .g} order goes to Guard Command instead, and true keeps it from the server. */
    public static boolean onChat(String message) {
        // Matches ".g" alone or ".g " followed by a space; ".go" passes to the server unchanged.
        if (!message.equals(".g") && !message.startsWith(".g ")) return false;
        // Drops the two-character prefix and trims, so ".g  stay here" becomes "stay here" and
        // ".g" alone becomes an empty command.
        modules.get(GuardCommandModule.class).command(message.substring(2).trim());
        return true;
    }
}
