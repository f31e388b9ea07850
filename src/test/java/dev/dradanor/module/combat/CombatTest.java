package dev.dradanor.module.combat;

import com.mojang.authlib.GameProfile;
import dev.dradanor.GameTest;
import dev.dradanor.event.Render3DEvent;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

/** The fixture with shorthand for the combat tests: players, blocks and boxes drawn. */
abstract class CombatTest extends GameTest {

    /** Another player standing at x y z. */
    RemotePlayer rival(String name, double x, double y, double z) {
        RemotePlayer player = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, y, z);
        player.setOnGround(true);
        host.level.addEntity(player);
        return player;
    }

    /** The four blocks beside {@code pos}. */
    static List<BlockPos> ring(BlockPos pos) {
        return List.of(pos.relative(Direction.NORTH), pos.relative(Direction.EAST), pos.relative(Direction.SOUTH), pos.relative(Direction.WEST));
    }

    /** Filled boxes the modules draw in one world pass (a box's fill is six quads of four vertices). */
    long boxes() {
        Render3DEvent event = host.render3D();
        event.consumers().endBatch();
        long before = quadVertices(event);
        host.modules().onRender3D(event);
        event.consumers().endBatch();
        return (quadVertices(event) - before) / 24;
    }

    private static long quadVertices(Render3DEvent event) {
        return event.consumers().batches().stream().filter(b -> b.type().name().contains("quads"))
                .mapToLong(b -> b.vertices().size()).sum();
    }

    boolean obsidian(BlockPos pos) {
        return host.level.getBlockState(pos).is(Blocks.OBSIDIAN);
    }
}
