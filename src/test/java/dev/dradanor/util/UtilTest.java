package dev.dradanor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.GameTest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class UtilTest extends GameTest {

    private void wall(int x, int fromY, int toY, int z) {
        for (int y = fromY; y <= toY; y++) block(x, y, z, Blocks.OBSIDIAN);
    }

    @Test
    void crystalDamageFallsWithDistanceWallsAndArmour() {
        var rival = host.other;
        float near = DamageCalculator.crystalDamage(rival, new Vec3(1.5, 64, 0.5), false, false);
        float far = DamageCalculator.crystalDamage(rival, new Vec3(-1.5, 64, 0.5), false, false);
        assertTrue(near > far && far > 0);
        assertEquals(0, DamageCalculator.crystalDamage(rival, new Vec3(3.5, 64, 20.5), false, false));
        rival.getAttribute(Attributes.ARMOR).setBaseValue(20);
        assertTrue(DamageCalculator.crystalDamage(rival, new Vec3(1.5, 64, 0.5), false, false) < near);
        rival.getAttribute(Attributes.ARMOR).setBaseValue(0);

        BlockPos between = new BlockPos(2, 64, 0);
        float assumed = DamageCalculator.explosionDamage(rival, rival.getBoundingBox(), new Vec3(1.5, 64, 0.5), 6,
                false, false, between);
        wall(2, 64, 65, 0);
        float behind = DamageCalculator.crystalDamage(rival, new Vec3(1.5, 64, 0.5), false, false);
        assertTrue(behind < near && assumed < near);
        // The anchor's own block is blown away with it, so it shields nothing.
        Vec3 anchor = new Vec3(2.5, 64.5, 0.5);
        block(2, 64, 0, Blocks.RESPAWN_ANCHOR);
        block(2, 65, 0, Blocks.AIR);
        float kept = DamageCalculator.explosionDamage(rival, rival.getBoundingBox(), anchor, 5, false, false, null);
        float gone = DamageCalculator.explosionDamage(rival, rival.getBoundingBox(), anchor, 5, false, false, null,
                new BlockPos(2, 64, 0));
        assertTrue(gone > kept);
    }

    @Test
    void rotationBetweenPointsAndBack() {
        Rotation east = Rotation.between(Vec3.ZERO, new Vec3(1, 0, 0));
        assertEquals(-90, east.yaw(), 1e-3);
        assertEquals(0, east.pitch(), 1e-3);
        assertEquals(90, Rotation.between(Vec3.ZERO, new Vec3(0, -1, 0)).pitch(), 1e-3);
        Vec3 back = Rotation.between(Vec3.ZERO, new Vec3(2, 1, 3)).toVector();
        assertEquals(0, back.subtract(new Vec3(2, 1, 3).normalize()).length(), 1e-4);
    }

    @Test
    void aClosedObsidianHoleIsSafeAndAnOpenOneIsNot() {
        BlockPos hole = new BlockPos(5, 64, 5);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            block(hole.relative(side), Blocks.OBSIDIAN);
        }
        block(hole.below(), Blocks.BEDROCK);
        assertTrue(HoleUtil.isHole(hole));
        block(hole.relative(Direction.NORTH), Blocks.AIR);
        assertFalse(HoleUtil.isHole(hole));
    }

    @Test
    void inventorySlotsAndSwitching() {
        assertEquals(36, InventoryUtil.screenSlot(0));
        assertEquals(9, InventoryUtil.screenSlot(9));
        assertEquals(45, InventoryUtil.screenSlot(40));
        assertEquals(5, InventoryUtil.armorScreenSlot(EquipmentSlot.HEAD));
        assertEquals(1, InventoryUtil.find(s -> s.is(Items.END_CRYSTAL), InventoryUtil.SwitchMode.SILENT));

        AtomicInteger held = new AtomicInteger(-1);
        assertTrue(InventoryUtil.withSlot(2, InventoryUtil.SwitchMode.SILENT,
                () -> held.set(host.player.getInventory().getSelectedSlot())));
        assertEquals(2, held.get());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
        var sent = host.connection.getSentPackets().stream()
                .filter(ServerboundSetCarriedItemPacket.class::isInstance).toList();
        assertEquals(2, sent.size());
        assertFalse(InventoryUtil.withSlot(2, InventoryUtil.SwitchMode.NONE, () -> held.set(9)));
        assertEquals(2, held.get());
    }

    @Test
    void placementNeedsASolidNeighbourAndStrictNeedsAVisibleFace() {
        BlockHitResult onFloor = BlockUtil.getPlacement(new BlockPos(1, 64, 1), false);
        assertNotNull(onFloor);
        assertEquals(Direction.UP, onFloor.getDirection());
        assertNull(BlockUtil.getPlacement(new BlockPos(1, 70, 1), false));
        // Only the floor's underside borders this spot, and the eyes are above it.
        block(1, 62, 1, Blocks.AIR);
        assertNotNull(BlockUtil.getPlacement(new BlockPos(1, 62, 1), false));
        block(1, 61, 1, Blocks.AIR);
        assertNull(BlockUtil.getPlacement(new BlockPos(1, 62, 1), true));

        host.player.getInventory().setSelectedSlot(2);
        assertTrue(PlaceUtil.place(new BlockPos(1, 64, 1), PlaceUtil.OBSIDIAN, InventoryUtil.SwitchMode.SILENT, false, false));
        assertEquals(Blocks.OBSIDIAN, host.level.getBlockState(new BlockPos(1, 64, 1)).getBlock());
    }

    @Test
    void tickRateFollowsTheWorldTimePackets() throws InterruptedException {
        assertEquals(20, TickRate.getTps(), 1e-3);
        host.receive(new ClientboundSetTimePacket(0, 0));
        Thread.sleep(100);
        host.receive(new ClientboundSetTimePacket(20, 20));
        // 20 ticks in about a tenth of a second is capped at 20 per second.
        assertEquals(20, TickRate.getTps(), 1e-3);
        Thread.sleep(2000);
        host.receive(new ClientboundSetTimePacket(40, 40));
        assertTrue(TickRate.getTps() < 20);
    }

    @Test
    void chunkScannerKeepsToItsBudgetAndRescans() throws InterruptedException {
        AtomicInteger scans = new AtomicInteger();
        ChunkScanner<String> scanner = new ChunkScanner<>(chunk -> scans.incrementAndGet() % 2 == 0 ? "found" : null);
        scanner.tick(1, 4, 60_000);
        assertEquals(4, scans.get());
        scanner.tick(1, 4, 60_000);
        scanner.tick(1, 4, 60_000);
        assertEquals(9, scans.get());
        assertEquals(4, scanner.results().size());
        scanner.tick(1, 4, 0);
        assertEquals(13, scans.get());
        // Due rescans go oldest first, so the far chunks come round again too.
        Set<ChunkPos> rescanned = new HashSet<>();
        ChunkScanner<String> all = new ChunkScanner<>(chunk -> {
            rescanned.add(chunk.getPos());
            return null;
        });
        all.tick(1, 9, 0);
        rescanned.clear();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(2);
            all.tick(1, 4, 0);
        }
        assertEquals(9, rescanned.size());
    }

    @Test
    void timerPassesAfterItsTime() throws InterruptedException {
        Timer timer = new Timer();
        timer.reset();
        assertFalse(timer.passed(200));
        Thread.sleep(60);
        assertTrue(timer.passed(50.0));
    }
}
