package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_W;
import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class GroundMoveTest extends MoveTest {

    @Test
    void airJumpJumpsOnAPressInTheAirOnly() {
        host.enable(AirJumpModule.class);
        host.key(GLFW_KEY_SPACE);
        host.tick();
        assertEquals(0, vy());
        airborne(70);
        host.key(GLFW_KEY_SPACE);
        host.tick();
        assertEquals(0.42, vy());
    }

    @Test
    void antiVoidJumpsOrFlagsOnlyOverTheVoid() {
        AntiVoidModule antiVoid = host.enable(AntiVoidModule.class);
        airborne(-61);
        host.player.setDeltaMovement(0, -0.5, 0);
        host.tick();
        assertEquals(0.42, vy());
        set(antiVoid, "Mode", AntiVoidModule.Mode.FLAG);
        host.player.setDeltaMovement(0, -0.5, 0);
        host.tick();
        assertEquals(host.player.getY() + 50, sent(ServerboundMovePlayerPacket.Pos.class).getFirst().getY(0), 1e-9);
        block(0, -64, 0, Blocks.STONE);
        host.player.setDeltaMovement(0, -0.5, 0);
        host.tick();
        assertEquals(1, sent(ServerboundMovePlayerPacket.Pos.class).size());
    }

    @Test
    void autoWalkHoldsTheChosenKeyAndLetsGo() {
        AutoWalkModule walk = host.enable(AutoWalkModule.class);
        host.tick(3);
        assertTrue(host.mc.options.keyUp.isDown());
        assertTrue(host.player.getZ() > 0.6);
        set(walk, "Direction", AutoWalkModule.Direction.LEFT);
        host.tick();
        assertFalse(host.mc.options.keyUp.isDown());
        walk.setEnabled(false);
        assertFalse(host.mc.options.keyLeft.isDown());
        set(walk, "Disable On Y", true);
        walk.setEnabled(true);
        host.player.setPos(0.5, 65, 0.5);
        host.tick();
        assertFalse(walk.isEnabled());
    }

    @Test
    void boatFlyFliesTheBoatAlongYourViewAndSinksWhenIdle() {
        host.enable(BoatFlyModule.class);
        AbstractBoat boat = new AbstractBoat(EntityTypes.OAK_BOAT, host.level) {};
        host.level.addEntity(boat);
        host.player.startRiding(boat);
        host.player.setYRot(90);
        host.press(GLFW_KEY_W);
        host.press(GLFW_KEY_SPACE);
        host.tick();
        assertEquals(90, boat.getYRot());
        assertVec(new Vec3(-1, 0.4, 0), boat.getDeltaMovement());
        host.mc.options.keyUp.setDown(false);
        host.mc.options.keyJump.setDown(false);
        host.tick();
        assertVec(new Vec3(0, -0.02, 0), boat.getDeltaMovement());
    }

    @Test
    void entitySpeedDrivesTheMountOnlyOnGroundWhenAsked() {
        EntitySpeedModule speed = host.enable(EntitySpeedModule.class);
        Strider strider = new Strider(EntityTypes.STRIDER, host.level);
        host.level.addEntity(strider);
        host.player.startRiding(strider);
        strider.setDeltaMovement(0, -0.1, 0);
        host.press(GLFW_KEY_W);
        host.tick();
        assertVec(new Vec3(0, -0.1, 0.8), strider.getDeltaMovement());
        set(speed, "Only On Ground", true);
        strider.setDeltaMovement(Vec3.ZERO);
        host.tick();
        assertVec(Vec3.ZERO, strider.getDeltaMovement());
    }

    @Test
    void fastClimbSpeedsUpTheClimbOnALadder() {
        host.enable(FastClimbModule.class);
        host.press(GLFW_KEY_SPACE);
        host.tick();
        assertTrue(vy() != 0.2872);
        host.player.setPos(0.5, 64, 0.5);
        block(0, 64, 0, Blocks.LADDER);
        host.tick();
        assertEquals(0.2872, vy(), 1e-9);
    }

    @Test
    void flightFliesByVelocityDipsAgainstKicksAndVanillaRestoresAbilities() {
        FlightModule flight = host.enable(FlightModule.class);
        host.press(GLFW_KEY_W);
        host.tick();
        assertVec(new Vec3(0, 0, 1), host.player.getDeltaMovement());
        host.tick(39);
        assertEquals(-0.04, vy());
        flight.setEnabled(false);
        set(flight, "Mode", FlightModule.Mode.VANILLA);
        flight.setEnabled(true);
        host.tick();
        assertTrue(host.player.getAbilities().flying);
        assertEquals(0.1f, host.player.getAbilities().getFlyingSpeed(), 1e-6);
        flight.setEnabled(false);
        assertFalse(host.player.getAbilities().flying || host.player.getAbilities().mayfly);
        // Switched to Velocity while on, the flight Vanilla gave is still taken back.
        flight.setEnabled(true);
        host.tick();
        set(flight, "Mode", FlightModule.Mode.VELOCITY);
        flight.setEnabled(false);
        assertFalse(host.player.getAbilities().flying || host.player.getAbilities().mayfly);
    }

    @Test
    void guiMoveKeepsMovementKeysInMenusButNotInTextScreens() {
        GuiMoveModule gui = host.enable(GuiMoveModule.class);
        set(gui, "Arrow Look", false);
        host.mc.setScreen(new InventoryScreen(host.player));
        host.press(GLFW_KEY_W);
        host.tick();
        assertTrue(host.mc.options.keyUp.isDown());
        host.mc.setScreen(new ChatScreen(""));
        host.tick();
        assertFalse(host.mc.options.keyUp.isDown());
    }

    @Test
    void holeAnchorPullsYouIntoAHoleBelow() {
        host.enable(HoleAnchorModule.class);
        block(0, 63, 0, Blocks.OBSIDIAN);
        for (int[] side : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) block(side[0], 64, side[1], Blocks.OBSIDIAN);
        airborne(66);
        host.player.setPos(0.3, 66, 0.5);
        host.tick();
        assertVec(new Vec3(0.1, -0.4, 0), host.player.getDeltaMovement());
    }

    @Test
    void jesusLiftsYouOutOfWaterAndSettlesOnTheSurface() {
        host.enable(JesusModule.class);
        block(0, 64, 0, Blocks.WATER);
        host.tick();
        assertEquals(0.11, vy());
        host.player.setPos(0.5, 65, 0.5);
        host.tick();
        assertEquals(0.11, vy());
        host.tick();
        assertEquals(0, vy());
        // A boat on the water is left to float.
        AbstractBoat boat = new AbstractBoat(EntityTypes.OAK_BOAT, host.level) {};
        boat.setPos(0.5, 64, 0.5);
        host.level.addEntity(boat);
        host.player.startRiding(boat);
        host.tick();
        assertEquals(0, boat.getDeltaMovement().y);
    }

    @Test
    void legitStrafeSwitchesSidesWhileAttackingNearAPlayer() {
        LegitStrafeModule strafe = host.enable(LegitStrafeModule.class);
        set(strafe, "Min Switch", 2);
        set(strafe, "Max Switch", 2);
        host.mc.mouseHandler.setButtonDown(GLFW_MOUSE_BUTTON_LEFT, true);
        host.tick();
        assertTrue(host.mc.options.keyLeft.isDown() && !host.mc.options.keyRight.isDown());
        host.tick(2);
        assertTrue(host.mc.options.keyRight.isDown() && !host.mc.options.keyLeft.isDown());
        host.mc.mouseHandler.setButtonDown(GLFW_MOUSE_BUTTON_LEFT, false);
        host.tick();
        assertFalse(host.mc.options.keyLeft.isDown() || host.mc.options.keyRight.isDown());
    }

    @Test
    void parkourJumpsAtTheEdgeOnly() {
        host.enable(ParkourModule.class);
        host.tick();
        assertEquals(64, host.player.getY());
        host.player.setPos(17.31, 64, 0.5);
        host.tick();
        assertTrue(host.player.getY() > 64);
    }

    @Test
    void reverseStepSnapsDownALedgeWithGroundBelow() {
        host.enable(ReverseStepModule.class);
        host.tick();
        host.player.setPos(20.5, 64, 0.5);
        host.tick();
        assertTrue(vy() > -0.1);
        host.player.setPos(0.5, 64, 0.5);
        host.tick();
        block(17, 62, 0, Blocks.STONE);
        host.player.setPos(17.5, 64, 0.5);
        host.tick();
        assertEquals(-1.0, vy());
    }

    @Test
    void scaffoldPlacesABlockUnderYouAndSwitchesBack() {
        host.enable(ScaffoldModule.class);
        assertEquals(0, drawn());
        host.player.setPos(17.5, 64, 0.5);
        host.tick();
        assertTrue(drawn() > 0);
        assertTrue(host.level.getBlockState(new BlockPos(17, 63, 0)).is(Blocks.OBSIDIAN));
        assertEquals(63, host.player.getInventory().getItem(2).getCount());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void sneakHoldsShiftUnlessFlying() {
        host.enable(SneakModule.class);
        host.tick();
        assertTrue(host.player.isShiftKeyDown());
        host.player.getAbilities().flying = true;
        host.tick();
        assertFalse(host.player.isShiftKeyDown());
    }

    @Test
    void speedJumpsAndStrafesFasterButNotWhileSneaking() {
        host.enable(SpeedModule.class);
        host.press(GLFW_KEY_W);
        host.press(GLFW_KEY_LEFT_SHIFT);
        host.tick();
        assertEquals(64, host.player.getY());
        host.mc.options.keyShift.setDown(false);
        host.tick();
        assertTrue(host.player.getY() > 64);
        assertTrue(host.player.getZ() - 0.6 > 0.32);
    }

    @Test
    void spiderClimbsAWallYouWalkInto() {
        host.enable(SpiderModule.class);
        block(0, 64, 1, Blocks.STONE);
        block(0, 65, 1, Blocks.STONE);
        host.player.setPos(0.5, 64, 0.69);
        host.press(GLFW_KEY_W);
        host.tick();
        assertEquals(0.2, vy(), 1e-9);
    }

    @Test
    void stepRaisesTheStepHeightExceptSneakingAndResetsIt() {
        StepModule step = host.enable(StepModule.class);
        host.tick();
        assertEquals(1.0, host.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue());
        host.press(GLFW_KEY_LEFT_SHIFT);
        host.tick();
        assertEquals(0.6, host.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue());
        host.mc.options.keyShift.setDown(false);
        host.tick();
        step.setEnabled(false);
        assertEquals(0.6, host.player.getAttribute(Attributes.STEP_HEIGHT).getBaseValue());
    }
}
