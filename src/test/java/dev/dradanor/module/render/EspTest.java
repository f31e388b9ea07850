package dev.dradanor.module.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import dev.dradanor.GameTest;
import dev.dradanor.module.Module;
import java.util.List;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;

class EspTest extends GameTest {

    /** Vertices of one box with fill and outline: six quads and twelve lines. */
    static final int BOX = 48;

    List<Vertex> vertices() {
        return world().batches().stream().flatMap(b -> b.vertices().stream()).toList();
    }

    List<String> texts() {
        return world().texts().stream().map(BufferSource.Text::text).toList();
    }

    @Test
    void storageEspBoxesStorageInItsKindsColourUntilBroken() {
        host.enable(StorageEspModule.class);
        block(2, 64, 2, Blocks.CHEST);
        block(4, 64, 2, Blocks.ENDER_CHEST);
        block(6, 64, 2, Blocks.SHULKER_BOX);
        host.tick();
        List<Vertex> drawn = vertices();
        assertEquals(3 * BOX, drawn.size());
        assertTrue(drawn.stream().anyMatch(v -> v.color() == 0xFFA050FF));
        host.level.removeBlock(new BlockPos(2, 64, 2), false);
        assertEquals(2 * BOX, world().vertexCount());
    }

    @Test
    void spawnerEspBoxesSpawnersWithTracers() {
        set(host.enable(SpawnerEspModule.class), "Tracers", true);
        block(3, 64, 3, Blocks.SPAWNER);
        host.tick();
        assertEquals(BOX + 2, world().vertexCount());
    }

    @Test
    void kelpEspBoxesStemsAndTops() {
        host.enable(KelpEspModule.class);
        block(1, 64, 1, Blocks.KELP_PLANT);
        block(1, 65, 1, Blocks.KELP);
        host.tick();
        assertEquals(2 * BOX, world().vertexCount());
    }

    @Test
    void farmEspBoxesOnlyGrownCrops() {
        host.enable(FarmEspModule.class);
        host.level.setBlock(new BlockPos(1, 64, 1), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), Level.UPDATE_ALL);
        host.level.setBlock(new BlockPos(2, 64, 1), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 3), Level.UPDATE_ALL);
        host.tick();
        assertEquals(BOX, world().vertexCount());
    }

    @Test
    void blockEspBoxesTheNamedBlocksAndRescansWhenTheListChanges() {
        Module esp = host.enable(BlockEspModule.class);
        block(1, 64, 1, Blocks.ANCIENT_DEBRIS);
        block(2, 64, 1, Blocks.SPAWNER);
        host.tick();
        assertEquals(BOX, world().vertexCount());
        set(esp, "Blocks", "minecraft:spawner, no such block!, ancient_debris");
        host.tick();
        assertEquals(2 * BOX, world().vertexCount());
    }

    @Test
    void stashEspMarksChunksWithEnoughStorageOnce() {
        set(host.enable(StashEspModule.class), "Min Storage", 3.0);
        for (int x = 1; x <= 3; x++) block(x, 64, 1, Blocks.CHEST);
        block(-3, 64, 1, Blocks.BARREL);
        block(-4, 64, 1, Blocks.BARREL);
        host.tick(3);
        BufferSource drawn = world();
        assertEquals(BOX, drawn.vertexCount());
        assertEquals("3 storage", drawn.texts().getFirst().text());
        assertEquals(1, host.mc.gui.getChat().getMessages().stream().filter(m -> m.getString().contains("Stash of 3")).count());
    }

    @Test
    void baseEspMarksChunksWithManyPlayerMadeBlocks() {
        set(host.enable(BaseEspModule.class), "Min Blocks", 3.0);
        block(1, 64, 1, Blocks.CRAFTING_TABLE);
        block(2, 64, 1, Blocks.FURNACE);
        block(3, 64, 1, Blocks.CHEST);
        block(-3, 64, 1, Blocks.FURNACE);
        host.tick(2);
        assertEquals(List.of("3 blocks"), texts());
    }

    @Test
    void holeEspMarksClosedHolesOnly() {
        host.enable(HoleEspModule.class);
        block(5, 63, 5, Blocks.OBSIDIAN);
        for (int[] side : new int[][] {{4, 5}, {6, 5}, {5, 4}, {5, 6}, {9, 4}, {9, 6}, {8, 5}}) block(side[0], 64, side[1], Blocks.BEDROCK);
        block(9, 63, 5, Blocks.OBSIDIAN);
        host.tick();
        List<Vertex> drawn = vertices();
        assertEquals(BOX, drawn.size());
        // The flat box sits on the hole's floor, 1.62 below your eyes.
        assertEquals(-1.62, drawn.stream().mapToDouble(Vertex::y).min().orElseThrow(), 1e-4);
    }

    @Test
    void espBoxesPlayersAndMobsAsSet() {
        Module esp = host.enable(EspModule.class);
        Strider mob = new Strider(EntityTypes.STRIDER, host.level);
        mob.setPos(-3, 64, 0);
        host.level.addEntity(mob);
        assertEquals(2 * BOX, world().vertexCount());
        set(esp, "Mobs", false);
        List<Vertex> drawn = vertices();
        assertEquals(BOX, drawn.size());
        assertTrue(drawn.stream().allMatch(v -> (v.color() & 0xFFFFFF) == 0xFF77C8));
    }

    @Test
    void tracersEndInTheMiddleOfOtherPlayers() {
        host.enable(TracersModule.class);
        List<Vertex> drawn = vertices();
        assertEquals(2, drawn.size());
        Vertex end = drawn.get(1);
        assertEquals(3, end.x(), 1e-4);
        assertEquals(0.9 - 1.62, end.y(), 1e-4);
    }

    @Test
    void nametagsShowNameHealthAndDistance() {
        host.enable(NametagsModule.class);
        host.other.setHealth(15.5f);
        assertEquals(List.of("Rival 15.5 3m"), texts());
    }

    @Test
    void logoutSpotsMarkPlayersWhoLeftUntilTheyReturn() {
        host.enable(LogoutSpotsModule.class);
        host.tick();
        host.level.removeEntity(host.other.getId(), null);
        host.tick();
        assertEquals(List.of("Rival logged out"), texts());
        host.level.addEntity(host.other);
        host.tick();
        assertEquals(List.of(), texts());
        // Still in the player list: only out of sight.
        host.connection.addPlayerInfo(new PlayerInfo(host.other.getGameProfile(), 20));
        host.level.removeEntity(host.other.getId(), null);
        host.tick();
        assertEquals(List.of(), texts());
    }

    @Test
    void newChunksMarksOnlyChunksLoadedAfterTheStart() {
        host.enable(NewChunksModule.class);
        host.tick();
        assertEquals(0, world().vertexCount());
        // Two chunks east: two new columns of the 25 chunks wide view.
        host.player.setPos(40.5, 64, 0.5);
        host.tick();
        assertEquals(50 * BOX, world().vertexCount());
    }

    @Test
    void breadcrumbsJoinThePointsYouWalked() {
        host.enable(BreadcrumbsModule.class);
        host.tick();
        host.player.setPos(2.5, 64, 0.5);
        host.tick(2);
        host.player.setPos(4.5, 64, 0.5);
        host.tick();
        assertEquals(4, world().vertexCount());
    }

    @Test
    void trajectoriesLandOnTheFloorForThrowablesOnly() {
        host.enable(TrajectoriesModule.class);
        host.player.getInventory().setSelectedSlot(4);
        host.player.setXRot(20);
        assertEquals(-1.62 - 0.15, vertices().stream().mapToDouble(Vertex::y).min().orElseThrow(), 1e-3);
        host.player.getInventory().setSelectedSlot(0);
        assertEquals(0, world().vertexCount());
    }

    @Test
    void damageParticlesShowHealthLost() {
        host.enable(DamageParticlesModule.class);
        host.tick();
        host.other.setHealth(15);
        host.player.setHealth(10);
        host.tick();
        assertEquals(List.of("5.0"), texts());
        host.tick(30);
        assertEquals(List.of(), texts());
    }

    @Test
    void hitFxFlashesWhereYouHitForItsDuration() {
        host.enable(HitFxModule.class);
        host.mc.gameMode.attack(host.player, host.other);
        // A glow quad and six spark lines.
        assertEquals(4 + 12, world().vertexCount());
        host.tick(8);
        assertEquals(0, world().vertexCount());
    }

    @Test
    void dismembermentBurstsOnlyWhatYouKilled() {
        host.enable(DismembermentModule.class);
        Strider mob = new Strider(EntityTypes.STRIDER, host.level);
        host.level.addEntity(mob);
        host.mc.gameMode.attack(host.player, host.other);
        host.other.setHealth(0);
        mob.setHealth(0);
        host.tick();
        assertEquals(6 * BOX, world().vertexCount());
        host.tick(40);
        // Fallen to the floor, 1.62 below your eyes.
        assertEquals(-1.62, vertices().stream().mapToDouble(Vertex::y).min().orElseThrow(), 0.05);
        host.tick(20);
        assertEquals(0, world().vertexCount());
    }

    @Test
    void throwPetardBurstsAfterAThrow() {
        host.enable(ThrowPetardModule.class);
        host.mc.gameMode.useItem(host.player, InteractionHand.MAIN_HAND);
        assertEquals(0, world().vertexCount());
        host.player.getInventory().setSelectedSlot(4);
        host.mc.gameMode.useItem(host.player, InteractionHand.MAIN_HAND);
        assertEquals(4, world().vertexCount());
        host.tick(25);
        assertEquals(1, host.level.getFireworks().size());
        assertEquals(1, host.level.getSounds().size());
        assertEquals(0, world().vertexCount());
    }
}
