// Stand-in for Fabric's net.fabricmc.loader.api.FabricLoader: where the game's folder is.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The folder named by the system property {@code fabric.gameDir}, else {@code run/}. */
    public Path getGameDir() {
        String dir = System.getProperty("fabric.gameDir");
        return Path.of(dir == null || dir.isBlank() ? "run" : dir);
    }
}
