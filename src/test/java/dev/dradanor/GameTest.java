package dev.dradanor;

import dev.dradanor.example.Host;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The shared fixture: the stand-in game with the mod started, as the example starts it, in a fresh game folder. */
public abstract class GameTest {

    @TempDir
    protected Path gameDir;
    protected Host host;

    @BeforeEach
    void startGame() {
        host = Host.start(gameDir);
    }
}
