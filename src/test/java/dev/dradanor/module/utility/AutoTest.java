package dev.dradanor.module.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import java.util.List;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenSignEditorPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundSignUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class AutoTest extends GameTest {

    ItemStack slot(int index) {
        return host.player.getInventory().getItem(index);
    }

    @Test
    void autoArmorWearsTheStrongestPieceOneSwapAtATime() {
        host.player.getInventory().setItem(10, new ItemStack(Items.IRON_CHESTPLATE));
        host.player.getInventory().setItem(11, new ItemStack(Items.DIAMOND_CHESTPLATE));
        host.player.getInventory().setItem(12, new ItemStack(Items.IRON_BOOTS));
        set(host.enable(AutoArmorModule.class), "Delay", 0);
        host.tick();
        assertTrue(host.player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE));
        assertTrue(host.player.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        host.tick();
        assertTrue(host.player.getItemBySlot(EquipmentSlot.FEET).is(Items.IRON_BOOTS));
        host.tick();
        assertTrue(slot(10).is(Items.IRON_CHESTPLATE) && slot(11).isEmpty());
    }

    @Test
    void autoToolPicksTheFastestToolAndHoldsItWhenBreakingStarts() {
        AutoToolModule tool = host.modules().get(AutoToolModule.class);
        assertEquals(-1, tool.bestSlot(Blocks.STONE.defaultBlockState()));
        host.player.getInventory().setItem(5, new ItemStack(Items.IRON_PICKAXE));
        host.player.getInventory().setItem(6, new ItemStack(Items.DIAMOND_PICKAXE));
        assertEquals(6, tool.bestSlot(Blocks.STONE.defaultBlockState()));
        assertEquals(-1, tool.bestSlot(Blocks.DIRT.defaultBlockState()));
        tool.setEnabled(true);
        host.mc.gameMode.startDestroyBlock(new BlockPos(1, 63, 0), Direction.UP);
        assertEquals(6, host.player.getInventory().getSelectedSlot());
        for (int i = 0; i < 6; i++) host.mc.gameMode.continueDestroyBlock(new BlockPos(1, 63, 0), Direction.UP);
        assertEquals(Blocks.AIR, host.level.getBlockState(new BlockPos(1, 63, 0)).getBlock());
    }

    @Test
    void autoEatHoldsFoodUntilTheBiteIsDoneThenGoesBack() {
        set(host.enable(AutoEatModule.class), "Hunger", 10);
        host.tick();
        assertEquals(0, host.player.getInventory().getSelectedSlot());
        host.player.getFoodData().setFoodLevel(10);
        host.tick(2);
        assertTrue(host.player.isUsingItem());
        assertEquals(3, host.player.getInventory().getSelectedSlot());
        host.player.getFoodData().setFoodLevel(20);
        host.tick(40);
        assertEquals(15, slot(3).getCount());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
        assertFalse(host.mc.options.keyUse.isDown());
    }

    @Test
    void autoBoneMealFeedsOnlyTheGrowingCrop() {
        BlockPos young = new BlockPos(-1, 64, 1), ripe = new BlockPos(1, 64, 1);
        host.level.setBlock(ripe, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), Level.UPDATE_ALL);
        block(young, Blocks.WHEAT);
        host.player.getInventory().setItem(5, new ItemStack(Items.BONE_MEAL, 8));
        set(host.enable(AutoBoneMealModule.class), "Delay", 0);
        host.tick();
        List<ServerboundUseItemOnPacket> uses = sent(ServerboundUseItemOnPacket.class);
        assertEquals(1, uses.size());
        assertEquals(young, uses.getFirst().hitResult().getBlockPos());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void autoShearShearsTheWoollySheepInReachWithShears() {
        Sheep sheared = new Sheep(host.level), woolly = new Sheep(host.level), far = new Sheep(host.level);
        sheared.setSheared(true);
        sheared.setPos(1.5, 64, 0.5);
        woolly.setPos(-1.5, 64, 0.5);
        far.setPos(8.5, 64, 0.5);
        List.of(sheared, woolly, far).forEach(host.level::addEntity);
        host.enable(AutoShearModule.class);
        host.tick();
        assertTrue(sent(ServerboundInteractPacket.class).isEmpty());
        host.player.getInventory().setItem(7, new ItemStack(Items.SHEARS));
        host.tick();
        assertEquals(List.of(woolly.getId()), sent(ServerboundInteractPacket.class).stream().map(ServerboundInteractPacket::entityId).toList());
    }

    @Test
    void autoFishReelsInOnASplashAtItsBobberAndCastsAgain() {
        host.player.getInventory().setItem(0, new ItemStack(Items.FISHING_ROD));
        FishingHook hook = new FishingHook(host.level);
        hook.setPos(0.5, 63, 6.5);
        host.player.fishing = hook;
        set(host.enable(AutoFishModule.class), "Cast Delay", 2);
        host.receive(new ClientboundSoundPacket(Holder.direct(SoundEvents.FISHING_BOBBER_SPLASH), 9.5, 63, 6.5));
        host.receive(new ClientboundSoundPacket(Holder.direct(SoundEvents.FIREWORK_ROCKET_LAUNCH), 0.5, 63, 6.5));
        host.tick(3);
        assertTrue(sent(ServerboundUseItemPacket.class).isEmpty());
        host.receive(new ClientboundSoundPacket(Holder.direct(SoundEvents.FISHING_BOBBER_SPLASH), 0.5, 63, 6.5));
        host.tick();
        assertEquals(1, sent(ServerboundUseItemPacket.class).size());
        host.tick(2);
        assertEquals(2, sent(ServerboundUseItemPacket.class).size());
    }

    @Test
    void autoMendThrowsBottlesDownWhileArmourIsWornDown() {
        ItemStack chest = new ItemStack(Items.IRON_CHESTPLATE);
        host.player.setItemSlot(EquipmentSlot.CHEST, chest);
        host.player.getInventory().setItem(6, new ItemStack(Items.EXPERIENCE_BOTTLE, 16));
        set(host.enable(AutoMendModule.class), "Delay", 0);
        chest.setDamageValue(10);
        host.tick();
        assertTrue(sent(ServerboundUseItemPacket.class).isEmpty());
        chest.setDamageValue(120);
        host.tick();
        assertEquals(1, sent(ServerboundUseItemPacket.class).size());
        assertEquals(90f, sent(ServerboundMovePlayerPacket.Rot.class).getFirst().getXRot(0));
        assertEquals(90f, sent(ServerboundUseItemPacket.class).getFirst().xRot());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void autoReplenishTopsUpALowStackAndRefillsAnEmptiedSlot() {
        host.player.getInventory().setItem(20, new ItemStack(Items.OBSIDIAN, 64));
        host.player.getInventory().setItem(21, new ItemStack(Items.ENDER_PEARL, 16));
        set(host.enable(AutoReplenishModule.class), "Delay", 0);
        host.tick();
        assertEquals(64, slot(2).getCount());
        slot(2).setCount(5);
        host.tick();
        assertEquals(64, slot(2).getCount());
        assertEquals(5, slot(20).getCount());
        host.player.getInventory().setItem(4, ItemStack.EMPTY);
        host.tick();
        assertTrue(slot(4).is(Items.ENDER_PEARL) && slot(21).isEmpty());
    }

    @Test
    void autoRespawnAsksOncePerDeath() {
        host.enable(AutoRespawnModule.class);
        host.tick();
        host.player.setHealth(0);
        host.tick(3);
        assertEquals(List.of(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN)),
                sent(ServerboundClientCommandPacket.class));
    }

    @Test
    void autoReconnectRejoinsTheLastServerFromTheDisconnectedScreenAfterTheDelay() {
        ServerData server = new ServerData("Test", "play.test:25570");
        host.mc.setCurrentServer(server);
        set(host.enable(AutoReconnectModule.class), "Delay", 1);
        host.tick();
        host.mc.disconnect();
        host.mc.setCurrentServer(null);
        host.menuTick();
        host.mc.setScreen(new DisconnectedScreen(null, Component.literal("Lost"), Component.literal("Timed out")));
        host.menuTick();
        host.menuTick();
        assertInstanceOf(DisconnectedScreen.class, host.mc.screen);
        for (int i = 0; i < 18; i++) host.menuTick();
        ConnectScreen connect = assertInstanceOf(ConnectScreen.class, host.mc.screen);
        assertEquals("play.test", connect.getAddress().getHost());
        assertEquals(25570, connect.getAddress().getPort());
        assertEquals(server, host.mc.getCurrentServer());
        host.mc.setScreen(null);
        host.mc.setCurrentServer(null);
    }

    @Test
    void autoSignWritesTheLinesAndKeepsTheEditorShut() {
        set(host.enable(AutoSignModule.class), "Text", "hello;world");
        BlockPos sign = new BlockPos(2, 64, 2);
        assertFalse(host.receive(new ClientboundOpenSignEditorPacket(sign, false)));
        ServerboundSignUpdatePacket update = sent(ServerboundSignUpdatePacket.class).getFirst();
        assertEquals(sign, update.getPos());
        assertFalse(update.isFrontText());
        assertArrayEquals(new String[]{"hello", "world", "", ""}, update.getLines());
    }

    @Test
    void autoLandStopsGlidingNearTheGroundAndBrakes() {
        host.enable(AutoLandModule.class);
        host.player.setPos(0.5, 80, 0.5);
        host.player.startFallFlying();
        host.player.setDeltaMovement(1.0, -0.8, 0);
        host.mc.tick();
        host.modules().onTick();
        assertTrue(host.player.isFallFlying());
        host.player.setPos(0.5, 65.5, 0.5);
        host.modules().onTick();
        assertFalse(host.player.isFallFlying());
        assertEquals(new Vec3(0.3, -0.3, 0), host.player.getDeltaMovement());
    }

    @Test
    void autoClickerClicksAtItsRateOnlyWhileTheButtonIsHeld() {
        host.mc.hitResult = new EntityHitResult(host.other);
        set(host.enable(AutoClickerModule.class), "CPS", 5);
        host.tick(4);
        assertTrue(sent(ServerboundAttackPacket.class).isEmpty());
        host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
        host.tick(8);
        host.mc.mouseHandler.setButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
        assertEquals(2, sent(ServerboundAttackPacket.class).size());
    }

    @Test
    void nukerBreaksTheNearestBlockAboveTheGroundFirst() {
        host.player.getAbilities().instabuild = true;
        block(2, 64, 0, Blocks.DIRT);
        block(0, 65, 1, Blocks.GLOWSTONE);
        block(0, 64, 9, Blocks.GLOWSTONE);
        host.enable(NukerModule.class);
        host.tick();
        assertEquals(Blocks.AIR, host.level.getBlockState(new BlockPos(0, 65, 1)).getBlock());
        assertEquals(Blocks.DIRT, host.level.getBlockState(new BlockPos(2, 64, 0)).getBlock());
        host.tick(3);
        assertEquals(Blocks.AIR, host.level.getBlockState(new BlockPos(2, 64, 0)).getBlock());
        assertEquals(Blocks.GLOWSTONE, host.level.getBlockState(new BlockPos(0, 64, 9)).getBlock());
        assertEquals(Blocks.STONE, host.level.getBlockState(new BlockPos(0, 63, 0)).getBlock());
    }

    @Test
    void speedMineScalesEachTicksProgressOnlyWhileOn() {
        SpeedMineModule speedMine = host.modules().get(SpeedMineModule.class);
        assertEquals(0.5f, speedMine.modifyProgress(0.5f));
        set(speedMine, "Speed", 2.0).setEnabled(true);
        assertEquals(1.0f, speedMine.modifyProgress(0.5f));
    }

    @Test
    void fastUseUsesTheHeldItemEveryTick() {
        host.player.getInventory().setSelectedSlot(2);
        host.mc.options.keyUse.setDown(true);
        host.tick(8);
        assertEquals(2, sent(ServerboundUseItemPacket.class).size());
        host.enable(FastUseModule.class);
        host.tick(8);
        assertEquals(10, sent(ServerboundUseItemPacket.class).size());
    }
}
