// Stand-in for Fabric's net.fabricmc.api.ClientModInitializer: the client entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
