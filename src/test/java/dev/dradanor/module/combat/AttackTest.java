package dev.dradanor.module.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.util.InventoryUtil;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class AttackTest extends CombatTest {

    @Test
    void criticalsSendsFallOffsetsBeforeTheHitOnlyOnTheGroundAndOnLiving() {
        host.enable(CriticalsModule.class);
        host.mc.gameMode.attack(host.player, host.other);
        List<ServerboundMovePlayerPacket> moves = sent(ServerboundMovePlayerPacket.class);
        assertEquals(List.of(64.0625, 64.0), moves.stream().map(p -> p.getY(0)).toList());
        assertTrue(moves.stream().noneMatch(ServerboundMovePlayerPacket::isOnGround));
        EndCrystal crystal = new EndCrystal(host.level, 1.5, 64, 0.5);
        host.mc.gameMode.attack(host.player, crystal);
        host.player.setOnGround(false);
        host.mc.gameMode.attack(host.player, host.other);
        assertEquals(2, sent(ServerboundMovePlayerPacket.class).size());
        assertEquals(3, sent(ServerboundAttackPacket.class).size());
    }

    @Test
    void moreKnockbackRestartsTheSprintOnlyWhileMoving() {
        host.enable(MoreKnockbackModule.class);
        host.mc.gameMode.attack(host.player, host.other);
        assertTrue(sent(ServerboundPlayerCommandPacket.class).isEmpty());
        host.press(GLFW.GLFW_KEY_W);
        host.tick();
        host.player.setSprinting(true);
        host.mc.gameMode.attack(host.player, host.other);
        assertEquals(List.of(ServerboundPlayerCommandPacket.Action.STOP_SPRINTING, ServerboundPlayerCommandPacket.Action.START_SPRINTING),
                sent(ServerboundPlayerCommandPacket.class).stream().map(ServerboundPlayerCommandPacket::action).toList());
    }

    @Test
    void breachSwapHitsArmouredTargetsWithTheBreachMaceAndSwapsBack() {
        ItemStack plain = new ItemStack(Items.MACE);
        ItemStack breach = new ItemStack(Items.MACE);
        breach.enchant(new Holder.Reference<>(Enchantments.BREACH, new Enchantment()), 2);
        host.player.getInventory().setItem(5, plain);
        host.player.getInventory().setItem(6, breach);
        host.enable(BreachSwapModule.class);
        host.mc.gameMode.attack(host.player, host.other);
        assertTrue(sent(ServerboundSetCarriedItemPacket.class).isEmpty());
        host.other.getAttribute(Attributes.ARMOR).setBaseValue(12);
        host.mc.gameMode.attack(host.player, host.other);
        assertEquals(List.of(6, 0), sent(ServerboundSetCarriedItemPacket.class).stream().map(ServerboundSetCarriedItemPacket::slot).toList());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void maceKillerSmashesOncePerFallWithTheMaceSilently() {
        host.player.getInventory().setItem(7, new ItemStack(Items.MACE));
        host.enable(MaceKillerModule.class);
        host.player.setPos(1.5, 66, 0.5);
        host.player.setOnGround(false);
        host.tick();
        assertTrue(sent(ServerboundAttackPacket.class).isEmpty());
        host.player.fallDistance = 4;
        host.tick(2);
        assertEquals(List.of(new ServerboundAttackPacket(host.other.getId())), sent(ServerboundAttackPacket.class));
        assertEquals(List.of(7, 0), sent(ServerboundSetCarriedItemPacket.class).stream().map(ServerboundSetCarriedItemPacket::slot).toList());
    }

    @Test
    void trapRingsTheClosestTargetFeetFirstAtBlocksPerTick() {
        rival("Far", 0.5, 64, 5.5);
        host.enable(TrapModule.class);
        host.tick();
        BlockPos feet = host.other.blockPosition();
        List<BlockPos> ring = ring(feet);
        assertTrue(ring.stream().allMatch(this::obsidian));
        assertFalse(ring.stream().anyMatch(p -> obsidian(p.above())));
        host.tick();
        assertTrue(ring.stream().allMatch(p -> obsidian(p.above())));
        assertEquals(56, host.player.getInventory().getItem(2).getCount());
    }

    @Test
    void holeFillerFillsTheHoleClosestToTheTargetFirst() {
        BlockPos near = new BlockPos(2, 64, -1), far = new BlockPos(3, 64, 2);
        for (BlockPos hole : List.of(near, far)) {
            block(hole.below(), Blocks.OBSIDIAN);
            ring(hole).forEach(p -> block(p, Blocks.OBSIDIAN));
        }
        set(host.enable(HoleFillerModule.class), "Blocks Per Tick", 1);
        host.tick();
        assertTrue(obsidian(near));
        assertFalse(obsidian(far));
        host.tick();
        assertTrue(obsidian(far));
    }

    @Test
    void autoWebWebsTheFeetThenTheHead() {
        host.player.getInventory().setItem(5, new ItemStack(Items.COBWEB, 8));
        AutoWebModule web = host.enable(AutoWebModule.class);
        set(web, "Head", true);
        set(web, "Delay", 0);
        host.tick();
        BlockPos feet = host.other.blockPosition();
        assertTrue(host.level.getBlockState(feet).is(Blocks.COBWEB));
        assertTrue(host.level.getBlockState(feet.above()).isAir());
        host.tick();
        assertTrue(host.level.getBlockState(feet.above()).is(Blocks.COBWEB));
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void autoDripstonePlacesWhereAFallingTargetLands() {
        host.player.getInventory().setItem(5, new ItemStack(Items.POINTED_DRIPSTONE, 8));
        host.enable(AutoDripstoneModule.class);
        host.other.setPos(3.5, 68, 0.5);
        host.other.setOnGround(false);
        host.tick();
        assertTrue(host.level.getBlockState(new BlockPos(3, 64, 0)).isAir());
        host.other.fallDistance = 4;
        host.tick();
        assertTrue(host.level.getBlockState(new BlockPos(3, 64, 0)).is(Blocks.POINTED_DRIPSTONE));
    }

    @Test
    void autoSweetBerriesPlantsABushUnderTheTargetOnlyOnSoil() {
        host.player.getInventory().setItem(5, new ItemStack(Items.SWEET_BERRIES, 8));
        host.enable(AutoSweetBerriesModule.class);
        BlockPos feet = host.other.blockPosition();
        host.tick();
        assertTrue(host.level.getBlockState(feet).isAir());
        block(feet.below(), Blocks.GRASS_BLOCK);
        host.tick();
        assertTrue(host.level.getBlockState(feet).is(Blocks.SWEET_BERRY_BUSH));
        assertEquals(7, host.player.getInventory().getItem(5).getCount());
    }

    @Test
    void autoNetheriteScrapEmptiesTheOutputThenLoadsDebrisAndFuel() {
        var inv = host.player.getInventory();
        inv.setItem(10, new ItemStack(Items.ANCIENT_DEBRIS, 4));
        inv.setItem(11, new ItemStack(Items.COAL, 8));
        FurnaceMenu furnace = new FurnaceMenu(1, inv, host.level.fuelValues()::isFuel);
        furnace.getSlot(2).set(new ItemStack(Items.NETHERITE_SCRAP));
        host.player.containerMenu = furnace;
        set(host.enable(AutoNetheriteScrapModule.class), "Delay", 0);
        host.tick(3);
        assertEquals(Items.ANCIENT_DEBRIS, furnace.getSlot(0).getItem().getItem());
        assertEquals(Items.COAL, furnace.getSlot(1).getItem().getItem());
        assertTrue(furnace.getSlot(2).getItem().isEmpty());
        assertEquals(1, InventoryUtil.count(s -> s.is(Items.NETHERITE_SCRAP)));

        // Logs burn and smelt: a shift-click would send them to the full input, so they're carried.
        inv.setItem(12, new ItemStack(Items.OAK_LOG, 8));
        FurnaceMenu logs = new FurnaceMenu(2, inv, host.level.fuelValues()::isFuel);
        logs.getSlot(0).set(new ItemStack(Items.ANCIENT_DEBRIS));
        host.player.containerMenu = logs;
        host.tick(2);
        assertEquals(Items.OAK_LOG, logs.getSlot(1).getItem().getItem());
        // A smoker can't smelt debris, so it's left alone.
        inv.setItem(10, new ItemStack(Items.ANCIENT_DEBRIS, 4));
        SmokerMenu smoker = new SmokerMenu(3, inv, host.level.fuelValues()::isFuel);
        host.player.containerMenu = smoker;
        host.tick(3);
        assertEquals(List.of(4, true), List.of(inv.getItem(10).getCount(), smoker.getSlot(0).getItem().isEmpty()));
    }
}
