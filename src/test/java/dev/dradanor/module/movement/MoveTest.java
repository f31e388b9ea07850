package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dradanor.GameTest;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** The fixture with shorthand for the movement tests: velocity, in the air, gliding. */
abstract class MoveTest extends GameTest {

    static void assertVec(Vec3 expected, Vec3 actual) {
        assertEquals(expected.x, actual.x, 1e-9, "x");
        assertEquals(expected.y, actual.y, 1e-9, "y");
        assertEquals(expected.z, actual.z, 1e-9, "z");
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
