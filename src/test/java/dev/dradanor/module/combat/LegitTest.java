package dev.dradanor.module.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LegitTest extends CombatTest {

    private void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            host.frame();
            Thread.sleep(20);
        }
    }

    private static BlockHitResult top(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
    }

    @Test
    void legitAuraLocksOnThePlayerAheadTurnsOntoThemAndHitsWithRealClicks() throws InterruptedException {
        RemotePlayer ahead = rival("Ahead", 0.5, 64, 2.5);
        host.player.setYRot(30);
        LegitAuraModule aura = host.enable(LegitAuraModule.class);
        assertEquals(CameraType.THIRD_PERSON_BACK, host.mc.options.getCameraType());
        host.tick();
        assertEquals(ahead, aura.getTarget());
        frames(4);
        assertTrue(host.player.getYRot() < 20);
        host.mc.hitResult = new EntityHitResult(ahead);
        for (int i = 0; i < 40 && sent(ServerboundAttackPacket.class).isEmpty(); i++) host.tick();
        assertEquals(List.of(new ServerboundAttackPacket(ahead.getId())), sent(ServerboundAttackPacket.class));
        aura.setEnabled(false);
        assertEquals(CameraType.FIRST_PERSON, host.mc.options.getCameraType());
    }

    @Test
    void sideViewTurnsTheCameraOnlyWhenOnInSideViewAndThirdPerson() {
        LegitAuraModule aura = host.modules().get(LegitAuraModule.class);
        set(aura, "View", LegitAuraModule.View.SIDE);
        assertFalse(aura.sideView());
        aura.setEnabled(true);
        assertTrue(aura.sideView());
        host.mc.options.setCameraType(CameraType.FIRST_PERSON);
        assertFalse(aura.sideView());
        host.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        set(aura, "View", LegitAuraModule.View.THIRD_PERSON);
        assertFalse(aura.sideView());
    }

    @Test
    void legitPotFlicksDownThrowsTheHealingPotAndLooksBackUp() throws InterruptedException {
        ItemStack pot = new ItemStack(Items.SPLASH_POTION);
        pot.set(DataComponents.POTION_CONTENTS, new PotionContents(List.of(new MobEffectInstance(MobEffects.INSTANT_HEALTH))));
        host.player.getInventory().setItem(5, pot);
        LegitPotModule legit = host.enable(LegitPotModule.class);
        set(legit, "Random Delay", 0);
        assertEquals(1, LegitPotModule.healingPots());
        host.player.setHealth(8);
        for (int i = 0; i < 60 && (i == 0 || legit.isBusy()); i++) {
            host.tick();
            frames(1);
        }
        assertEquals(0, LegitPotModule.healingPots());
        assertEquals(1, sent(ServerboundUseItemPacket.class).size());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
        assertTrue(Math.abs(host.player.getXRot()) < 4);
        host.player.setHealth(5);
        host.tick(10);
        assertTrue(host.mc.screen instanceof InventoryScreen);
    }

    @Test
    void legitPotEatsTheBestFoodWhenLowUnlessSomeoneCloseFacesYou() {
        host.player.getInventory().setItem(6, new ItemStack(Items.CHORUS_FRUIT, 4));
        LegitPotModule legit = host.enable(LegitPotModule.class);
        set(legit, "Random Delay", 0);
        host.player.setHealth(12);
        host.other.setYRot(90);
        host.tick(3);
        assertFalse(legit.isBusy());
        host.other.setYRot(-90);
        host.tick(4);
        assertTrue(host.player.isUsingItem());
        assertEquals(3, host.player.getInventory().getSelectedSlot());
        host.tick(32);
        assertEquals(15, host.player.getInventory().getItem(3).getCount());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void legitTotemDragsATotemIntoTheOffhandAndPutsTheOldItemBack() {
        host.player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.GOLDEN_APPLE));
        LegitTotemModule totem = host.enable(LegitTotemModule.class);
        set(totem, "Move Mouse", false);
        set(totem, "Random Delay", 0);
        host.tick(4);
        assertTrue(host.mc.screen instanceof InventoryScreen);
        host.tick(16);
        assertTrue(host.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        assertTrue(host.player.getInventory().getItem(9).is(Items.GOLDEN_APPLE));
        assertNull(host.mc.screen);
    }

    @Test
    void legitAnchorPlacesChargesAndBlowsUpTheAnchorOnOneKey() {
        var inv = host.player.getInventory();
        inv.setItem(5, new ItemStack(Items.RESPAWN_ANCHOR, 8));
        inv.setItem(6, new ItemStack(Items.GLOWSTONE, 8));
        LegitAnchorModule anchor = host.enable(LegitAnchorModule.class);
        set(anchor, "Delay", 0);
        BlockPos spot = new BlockPos(0, 64, 2);
        host.mc.hitResult = top(spot.below());
        host.key(GLFW.GLFW_KEY_6);
        assertEquals("busy", anchor.getInfo());
        for (int i = 0; i < 10 && !host.level.getBlockState(spot).is(Blocks.RESPAWN_ANCHOR); i++) host.tick();
        host.mc.hitResult = top(spot);
        for (int i = 0; i < 20 && anchor.getInfo() != null; i++) host.tick();
        assertTrue(host.level.getBlockState(spot).isAir());
        assertEquals(List.of(7, 7, 0), List.of(inv.getItem(5).getCount(), inv.getItem(6).getCount(), inv.getSelectedSlot()));

        // Aimed at a replaceable block, the anchor takes its place.
        BlockPos fire = new BlockPos(1, 64, 2);
        block(fire, Blocks.FIRE);
        host.mc.hitResult = top(fire);
        host.key(GLFW.GLFW_KEY_6);
        for (int i = 0; i < 30 && anchor.getInfo() != null; i++) host.tick();
        assertTrue(host.level.getBlockState(fire).isAir());
        assertEquals(List.of(6, 6), List.of(inv.getItem(5).getCount(), inv.getItem(6).getCount()));
    }

    @Test
    void legitCrystalBreaksAimedCrystalsOnItsBeatAndPlacesOnObsidianWhileUseIsHeld() {
        EndCrystal crystal = new EndCrystal(host.level, 0.5, 64, 2.5);
        host.level.addEntity(crystal);
        LegitCrystalModule legit = host.enable(LegitCrystalModule.class);
        set(legit, "Humanize", false);
        set(legit, "Break Delay", 1);
        host.player.getInventory().setSelectedSlot(1);
        host.mc.hitResult = new EntityHitResult(crystal);
        host.tick(4);
        assertTrue(sent(ServerboundAttackPacket.class).isEmpty());
        host.mc.options.keyUse.setDown(true);
        host.tick(4);
        assertEquals(2, sent(ServerboundAttackPacket.class).size());
        host.mc.hitResult = top(new BlockPos(0, 63, 2));
        host.connection.getSentPackets().clear();
        host.tick(4);
        assertTrue(sent(ServerboundUseItemPacket.class).size() <= 1);
        block(new BlockPos(0, 63, 2), Blocks.OBSIDIAN);
        host.connection.getSentPackets().clear();
        host.tick(4);
        assertTrue(sent(ServerboundUseItemPacket.class).size() >= 4);
    }
}
