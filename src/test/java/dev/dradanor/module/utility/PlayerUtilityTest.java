package dev.dradanor.module.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.DradaNor;
import dev.dradanor.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PlayerUtilityTest extends GameTest {

    @Test
    void friendsProtectsListedPlayersOnlyWhileOn() {
        assertFalse(FriendsModule.protects(host.other));
        DradaNor.getFriends().add("rival");
        assertFalse(FriendsModule.protects(host.other));
        host.enable(FriendsModule.class);
        assertTrue(FriendsModule.protects(host.other));
        assertFalse(FriendsModule.protects(host.player));
    }

    @Test
    void middleClickAddsThenDropsTheFriendUnderTheCrosshairOncePerClick() {
        host.enable(MiddleClickExtraModule.class);
        host.mc.hitResult = new EntityHitResult(host.other);
        boolean[] buttons = {true, true, false, true};
        boolean[] friend = {true, true, true, false};
        for (int i = 0; i < buttons.length; i++) {
            host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, buttons[i]);
            host.tick();
            assertEquals(friend[i], DradaNor.getFriends().contains("Rival"));
        }
        host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, false);
    }

    @Test
    void freeCamFliesTheCameraWhileYouStay() {
        host.enable(FreeCamModule.class);
        host.mc.options.keyUp.setDown(true);
        host.mc.options.keyJump.setDown(true);
        host.tick(3);
        Entity camera = host.mc.getCameraEntity();
        assertNotSame(host.player, camera);
        assertEquals(new Vec3(0.5, 67, 3.5), camera.position());
        assertEquals(new Vec3(0.5, 64, 0.5), host.player.position());
        host.modules().get(FreeCamModule.class).setEnabled(false);
        assertSame(host.player, host.mc.getCameraEntity());
    }

    @Test
    void nameProtectSwapsYourNameInDrawnText() {
        NameProtectModule protect = host.modules().get(NameProtectModule.class);
        String line = host.mc.getUser().getName() + " joined";
        assertEquals(line, protect.protect(line));
        set(protect, "Name", "Ghost").setEnabled(true);
        assertEquals("Ghost joined", protect.protect(line));
    }

    @Test
    void noRenderHidesEachChosenPartOnlyWhileOn() {
        NoRenderModule noRender = host.modules().get(NoRenderModule.class);
        assertFalse(noRender.fire() || noRender.hurtCam() || noRender.totem());
        noRender.setEnabled(true);
        assertTrue(noRender.fire() && noRender.hurtCam());
        assertFalse(noRender.totem());
        set(set(noRender, "Fire", false), "Totem", true);
        assertTrue(!noRender.fire() && noRender.totem());
    }

    @Test
    void noRotateKeepsYourViewOverTheServers() {
        NoRotateModule noRotate = host.modules().get(NoRotateModule.class);
        host.player.setYRot(30);
        host.player.setXRot(10);
        assertEquals(90f, noRotate.yaw(90));
        noRotate.setEnabled(true);
        assertEquals(30f, noRotate.yaw(90));
        assertEquals(10f, noRotate.pitch(-45));
    }

    @Test
    void noMiningTraceLooksPastEntitiesWhileHoldingATool() {
        NoMiningTraceModule trace = host.modules().get(NoMiningTraceModule.class);
        host.player.getInventory().setItem(5, new ItemStack(Items.IRON_PICKAXE));
        host.player.getInventory().setSelectedSlot(5);
        assertFalse(trace.ignoresEntities());
        trace.setEnabled(true);
        assertTrue(trace.ignoresEntities());
        host.player.getInventory().setSelectedSlot(0);
        assertFalse(trace.ignoresEntities());
        set(trace, "Only Tools", false);
        assertTrue(trace.ignoresEntities());
    }

    @Test
    void liquidInteractLetsTheCrosshairStopAtWater() {
        LiquidInteractModule liquid = host.modules().get(LiquidInteractModule.class);
        block(0, 65, 2, Blocks.WATER);
        assertEquals(HitResult.Type.MISS, host.player.pick(5, 1, liquid.hitFluids(false)).getType());
        liquid.setEnabled(true);
        assertEquals(new BlockPos(0, 65, 2), ((BlockHitResult) host.player.pick(5, 1, liquid.hitFluids(false))).getBlockPos());
    }
}
