package dev.dradanor.module.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ProtectTest extends CombatTest {

    @Test
    void autoTotemHoldsCrystalsUntilDangerThenATotemAndRefillsOnAPop() {
        host.enable(OffhandModule.class);
        host.enable(AutoTotemModule.class);
        assertFalse(host.modules().get(OffhandModule.class).isEnabled());
        host.tick();
        assertTrue(host.player.getOffhandItem().is(Items.END_CRYSTAL));
        host.level.addEntity(new EndCrystal(host.level, 1.5, 64, 0.5));
        host.tick();
        assertTrue(host.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        host.player.getInventory().setItem(12, new ItemStack(Items.TOTEM_OF_UNDYING));
        host.player.getOffhandItem().shrink(1);
        host.receive(new ClientboundEntityEventPacket(host.player, EntityEvent.PROTECTED_BY_TOTEM));
        assertTrue(host.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        assertEquals("1", host.modules().get(AutoTotemModule.class).getInfo());
    }

    @Test
    void offhandPicksTotemGappleWhileUsingASwordAndTotemWhenLow() {
        OffhandModule offhand = host.enable(OffhandModule.class);
        set(offhand, "Delay", 0);
        host.tick();
        assertTrue(host.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        host.mc.options.keyUse.setDown(true);
        host.tick();
        assertTrue(host.player.getOffhandItem().is(Items.GOLDEN_APPLE));
        assertEquals("Gapple", offhand.getInfo());
        host.player.setHealth(10);
        host.tick();
        assertTrue(host.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
    }

    @Test
    void mainhandTotemRefillsItsSlotAndHoldsItWhileLow() {
        host.enable(MainhandTotemModule.class);
        host.tick();
        assertTrue(host.player.getInventory().getItem(8).is(Items.TOTEM_OF_UNDYING));
        assertEquals(0, host.player.getInventory().getSelectedSlot());
        host.player.setHealth(6);
        host.tick();
        assertEquals(8, host.player.getInventory().getSelectedSlot());
        host.player.setHealth(20);
        host.tick();
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void surroundRingsTheFeetBreaksCrystalsRefillsAtOnceAndStopsOnAJump() {
        host.player.setPos(0.7, 64, 0.5);
        EndCrystal crystal = new EndCrystal(host.level, 2, 64, 0.5);
        host.level.addEntity(crystal);
        SurroundModule surround = host.enable(SurroundModule.class);
        assertEquals(0.5, host.player.getX());
        host.tick();
        BlockPos feet = new BlockPos(0, 64, 0), east = feet.relative(Direction.EAST);
        assertEquals(3, ring(feet).stream().filter(this::obsidian).count());
        assertEquals(List.of(new ServerboundAttackPacket(crystal.getId())), sent(ServerboundAttackPacket.class));
        assertTrue(sent(ServerboundUseItemOnPacket.class).stream().anyMatch(p -> p.hitResult().getBlockPos().equals(east.below())));
        assertEquals(4, sent(ServerboundMovePlayerPacket.Rot.class).size());
        assertEquals("1", surround.getInfo());
        host.level.removeEntity(crystal.getId(), Entity.RemovalReason.KILLED);
        host.serverBlock(east, Blocks.AIR.defaultBlockState());
        assertTrue(obsidian(east));
        assertEquals("Safe", surround.getInfo());
        host.player.setPos(0.5, 65, 0.5);
        host.tick();
        assertFalse(surround.isEnabled());
    }

    @Test
    void selfTrapBuildsFeetThenHeadRingAroundYou() {
        SelfTrapModule trap = host.enable(SelfTrapModule.class);
        set(trap, "Feet", true);
        host.tick();
        BlockPos feet = host.player.blockPosition();
        assertTrue(ring(feet).stream().allMatch(this::obsidian));
        host.tick();
        assertTrue(ring(feet.above()).stream().allMatch(this::obsidian));
        host.player.setPos(0.5, 64.6, 0.5);
        host.tick();
        assertFalse(trap.isEnabled());
    }

    @Test
    void burrowFakesAJumpPlacesIntoTheFeetAndRubberbands() {
        BurrowModule burrow = host.enable(BurrowModule.class);
        assertFalse(burrow.isEnabled());
        assertEquals(List.of(64.41999998688698, 64.7531999805212, 65.00133597911214, 65.16610926093821, 67.0),
                sent(ServerboundMovePlayerPacket.Pos.class).stream().map(p -> p.getY(0)).toList());
        assertEquals(90f, sent(ServerboundMovePlayerPacket.Rot.class).getFirst().getXRot(0));
        ServerboundUseItemOnPacket use = sent(ServerboundUseItemOnPacket.class).getFirst();
        assertEquals(new BlockPos(0, 63, 0), use.hitResult().getBlockPos());
        assertEquals(Direction.UP, use.hitResult().getDirection());
        assertEquals(List.of(2, 0), sent(ServerboundSetCarriedItemPacket.class).stream().map(ServerboundSetCarriedItemPacket::slot).toList());
    }

    @Test
    void blockerFillsCrystalSpotsAroundYourHoleNearestFirst() {
        BlockPos feet = host.player.blockPosition();
        BlockerModule blocker = host.enable(BlockerModule.class);
        host.tick();
        assertEquals(64, host.player.getInventory().getItem(2).getCount());
        block(feet.below(), Blocks.OBSIDIAN);
        ring(feet).forEach(p -> block(p, Blocks.OBSIDIAN));
        host.tick();
        assertEquals(2, ring(feet.above()).stream().filter(this::obsidian).count());
        assertEquals(4, boxes());
        host.tick();
        assertTrue(ring(feet.above()).stream().allMatch(this::obsidian));
    }

    @Test
    void autoGappleEatsTheEnchantedAppleFirstWhenLowThenSwapsBack() {
        host.player.getInventory().setItem(6, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 2));
        AutoGappleModule gapple = host.enable(AutoGappleModule.class);
        host.tick();
        assertFalse(gapple.isEating());
        host.player.setHealth(10);
        host.tick();
        assertTrue(gapple.isEating());
        assertEquals(6, host.player.getInventory().getSelectedSlot());
        host.tick(32);
        assertEquals(1, host.player.getInventory().getItem(6).getCount());
        assertFalse(gapple.isEating());
        assertFalse(host.mc.options.keyUse.isDown());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void quiverShootsAHelpfulArrowStraightUpWhileTheOffhandWaits() {
        var inv = host.player.getInventory();
        inv.setItem(5, new ItemStack(Items.BOW));
        ItemStack arrow = new ItemStack(Items.TIPPED_ARROW);
        arrow.set(DataComponents.POTION_CONTENTS, new PotionContents(List.of(new MobEffectInstance(MobEffects.SPEED, 600))));
        inv.setItem(20, arrow);
        host.enable(QuiverModule.class);
        set(host.enable(AutoTotemModule.class), "Mode", AutoTotemModule.Mode.TOTEM);
        host.tick();
        assertTrue(host.player.getOffhandItem().is(Items.TIPPED_ARROW));
        assertEquals(5, inv.getSelectedSlot());
        host.tick(3);
        assertTrue(host.player.isUsingItem());
        assertTrue(host.player.getOffhandItem().is(Items.TIPPED_ARROW));
        assertEquals(-90f, sent(ServerboundMovePlayerPacket.class).getLast().getXRot(0));
        host.tick(6);
        assertFalse(host.player.isUsingItem());
        assertTrue(host.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING));
        assertTrue(inv.getItem(20).is(Items.TIPPED_ARROW));
        assertEquals(0, inv.getSelectedSlot());
    }
}
