package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import dev.dradanor.util.MoveUtil;
import java.util.Optional;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BoostMoveTest extends GameTest {

    @Test
    void longJumpPushesYouForwardOnlyAsYouLeaveTheGround() {
        host.enable(LongJumpModule.class);
        host.mc.options.keyUp.setDown(true);
        host.tick();
        double walking = MoveUtil.horizontalSpeed();
        host.mc.options.keyJump.setDown(true);
        host.tick();
        // 0.9 at take-off plus the key's own ground push, less the air's drag.
        assertEquals((0.9 + 0.1) * 0.91, host.player.getDeltaMovement().z, 1e-6);
        assertTrue(walking < 0.2);
        host.tick();
        assertTrue(host.player.getDeltaMovement().z < 0.91);
    }

    @Test
    void tridentBoostMultipliesTheRiptideLaunchOnce() {
        host.enable(TridentBoostModule.class);
        host.player.setPos(0.5, 70, 0.5);
        host.player.setDeltaMovement(1, 0, 0);
        host.player.startAutoSpinAttack(20, 8, new ItemStack(Items.AIR));
        host.tick();
        assertEquals(2 * 0.91, host.player.getDeltaMovement().x, 1e-6);
        host.tick();
        assertEquals(2 * 0.91 * 0.91, host.player.getDeltaMovement().x, 1e-6);
    }

    @Test
    void waterSpeedSwimsAtTheSetSpeedOnlyInWater() {
        host.enable(WaterSpeedModule.class);
        host.mc.options.keyUp.setDown(true);
        host.tick();
        assertEquals(0.1 * 0.546, host.player.getDeltaMovement().z, 1e-6);
        block(host.player.blockPosition(), Blocks.WATER);
        host.tick();
        assertEquals((0.4 + 0.1) * 0.546, host.player.getDeltaMovement().z, 1e-6);
    }

    @Test
    void windHopAddsToAnUpwardBlastOnly() {
        host.enable(WindHopModule.class);
        host.receive(new ClientboundExplodePacket(Vec3.ZERO, Optional.of(new Vec3(0.3, 1, 0))));
        assertEquals(0.8, host.player.getDeltaMovement().y, 1e-9);
        host.receive(new ClientboundExplodePacket(Vec3.ZERO, Optional.of(new Vec3(0, -1, 0))));
        host.receive(new ClientboundExplodePacket(Vec3.ZERO, Optional.empty()));
        assertEquals(0.8, host.player.getDeltaMovement().y, 1e-9);
        assertEquals(0, host.player.getDeltaMovement().x);
    }
}
