package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dradanor.GameTest;
import dev.dradanor.module.Module;
import dev.dradanor.setting.Setting;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** The fixture with shorthand for the movement tests: settings by name, packets by type, blocks, velocity. */
abstract class MoveTest extends GameTest {

    @SuppressWarnings("unchecked")
    static void set(Module module, String name, Object value) {
        ((Setting<Object>) module.getSetting(name)).set(value instanceof Integer i ? Double.valueOf(i) : value);
    }

    static void assertVec(Vec3 expected, Vec3 actual) {
        assertEquals(expected.x, actual.x, 1e-9, "x");
        assertEquals(expected.y, actual.y, 1e-9, "y");
        assertEquals(expected.z, actual.z, 1e-9, "z");
    }

    <T> List<T> sent(Class<T> type) {
        return host.connection.getSentPackets().stream().filter(type::isInstance).map(type::cast).toList();
    }

    void block(int x, int y, int z, Block block) {
        host.level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    /** How many vertices one frame's world pass drew. */
    int drawn() {
        var buffers = host.mc.renderBuffers().bufferSource();
        buffers.clear();
        host.frame();
        buffers.endBatch();
        return buffers.batches().stream().mapToInt(b -> b.vertices().size()).sum();
    }

    double vy() {
        return host.player.getDeltaMovement().y;
    }

    /** In the air at the given height, not on the ground. */
    void airborne(double y) {
        host.player.setPos(0.5, y, 0.5);
        host.player.setOnGround(false);
    }

    /** An elytra on, gliding in the air at the given height. */
    void glide(double y) {
        host.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        airborne(y);
        host.player.startFallFlying();
    }
}
