package dev.dradanor;

import dev.dradanor.example.Host;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.Setting;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shared fixture: the stand-in game with the mod started, as the example starts it, in a fresh game folder;
 * with shorthand for settings by name, packets by type, blocks, one frame's world pass and the chat.
 */
public abstract class GameTest {

    @TempDir
    protected Path gameDir;
    protected Host host;
    private int chatBefore;

    @BeforeEach
    void startGame() {
        host = Host.start(gameDir);
        chatBefore = host.mc.gui.getChat().getMessages().size();
    }

    /** Sets a module's setting by name (a whole number into a NumberSetting as a double); returns the module. */
    @SuppressWarnings("unchecked")
    protected static <M extends Module> M set(M module, String name, Object value) {
        Setting<?> setting = module.getSetting(name);
        ((Setting<Object>) setting).set(setting instanceof NumberSetting && value instanceof Integer i ? Double.valueOf(i) : value);
        return module;
    }

    /** The packets of this type sent so far. */
    protected <T> List<T> sent(Class<T> type) {
        return host.connection.getSentPackets().stream().filter(type::isInstance).map(type::cast).toList();
    }

    protected void block(BlockPos pos, Block block) {
        host.level.setBlock(pos, block.defaultBlockState(), Level.UPDATE_ALL);
    }

    protected void block(int x, int y, int z, Block block) {
        block(new BlockPos(x, y, z), block);
    }

    /** One frame; what the world pass drew. */
    protected BufferSource world() {
        BufferSource buffers = host.mc.renderBuffers().bufferSource();
        buffers.clear();
        host.frame();
        buffers.endBatch();
        return buffers;
    }

    /** Vertices the world pass drew in one frame. */
    protected int drawn() {
        return world().vertexCount();
    }

    /** Chat lines since the test began (the chat outlives a start). */
    protected List<String> chat() {
        var lines = host.mc.gui.getChat().getMessages();
        return lines.subList(chatBefore, lines.size()).stream().map(c -> c.getString()).toList();
    }
}
