package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_W;

import java.util.List;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PacketMoveTest extends MoveTest {

    @Test
    void blinkHoldsMovePacketsUntilDisabledOrAutoFlush() {
        BlinkModule blink = host.enable(BlinkModule.class);
        host.tick(3);
        host.connection.send(new ServerboundKeepAlivePacket(1));
        assertEquals(1, host.connection.getSentPackets().size());
        assertEquals("3", blink.getInfo());
        assertTrue(drawn() > 0);
        blink.setEnabled(false);
        assertEquals(3, sent(ServerboundMovePlayerPacket.class).size());
        assertEquals(0, drawn());
        set(blink, "Auto Flush", 10);
        blink.setEnabled(true);
        host.tick(9);
        assertEquals(3, sent(ServerboundMovePlayerPacket.class).size());
        host.tick();
        assertEquals(13, sent(ServerboundMovePlayerPacket.class).size());
        assertEquals("0", blink.getInfo());
    }

    @Test
    void noFallSpoofsOnGroundOnlyAfterAFallAndNotWhileGliding() {
        host.enable(NoFallModule.class);
        airborne(70);
        host.player.fallDistance = 1;
        host.tick();
        host.player.fallDistance = 3;
        host.tick();
        glide(70);
        host.tick();
        assertEquals(List.of(false, true, false),
                sent(ServerboundMovePlayerPacket.class).stream().map(ServerboundMovePlayerPacket::isOnGround).toList());
    }

    @Test
    void packetSneakTellsTheServerYouSneakUntilDisabled() {
        SneakModule sneak = host.modules().get(SneakModule.class);
        set(sneak, "Mode", SneakModule.Mode.PACKET);
        sneak.setEnabled(true);
        host.tick();
        assertFalse(host.player.isShiftKeyDown());
        host.connection.send(new ServerboundPlayerInputPacket(Input.EMPTY));
        sneak.setEnabled(false);
        assertEquals(List.of(true, true, false),
                sent(ServerboundPlayerInputPacket.class).stream().map(p -> p.input().shift()).toList());
    }

    @Test
    void phasePearlsIntoTheBlockBesideYouAndEndsOnceOut() {
        PhaseModule phase = host.enable(PhaseModule.class);
        block(1, 64, 0, Blocks.STONE);
        host.tick();
        ServerboundUseItemPacket use = sent(ServerboundUseItemPacket.class).getFirst();
        assertEquals(-90, use.yRot(), 0.5);
        assertTrue(use.xRot() > 45);
        assertEquals(0, host.player.getYRot());
        assertEquals(15, host.player.getInventory().getItem(4).getCount());
        host.player.setPos(1.2, 64, 0.5);
        host.tick();
        assertEquals("in", phase.getInfo());
        host.player.setPos(0.5, 64, 0.5);
        host.tick();
        assertFalse(phase.isEnabled());
        host.player.getInventory().setItem(4, ItemStack.EMPTY);
        phase.setEnabled(true);
        host.tick();
        assertFalse(phase.isEnabled());
        assertTrue(host.mc.gui.getChat().getMessages().getLast().getString().contains("no ender pearl"));
    }

    @Test
    void phaseClipTeleportsThroughTheWallYouWalkInto() {
        PhaseModule phase = host.modules().get(PhaseModule.class);
        set(phase, "Mode", PhaseModule.Mode.CLIP);
        set(phase, "Delay", 0);
        phase.setEnabled(true);
        block(0, 64, 1, Blocks.STONE);
        block(0, 65, 1, Blocks.STONE);
        host.player.setPos(0.5, 64, 0.69);
        host.press(GLFW_KEY_W);
        host.tick();
        assertEquals(2.39, host.player.getZ(), 1e-6);
        assertEquals(2.39, sent(ServerboundMovePlayerPacket.Pos.class).getFirst().getZ(0), 1e-6);
    }
}
