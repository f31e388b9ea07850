package dev.dradanor.module.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.DradaNor;
import dev.dradanor.GameTest;
import dev.dradanor.manager.WaypointManager;
import dev.dradanor.module.Module;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class UtilityTest extends GameTest {

    Block block(int x, int y, int z) {
        return host.level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    @Test
    void airPlacePutsTheHeldBlockAtTheEmptySpotInReach() {
        AirPlaceModule airPlace = host.enable(AirPlaceModule.class);
        host.player.getInventory().setSelectedSlot(2);
        host.tick();
        assertEquals(48, drawn());
        host.mc.gameMode.useItem(host.player, InteractionHand.MAIN_HAND);
        assertEquals(Blocks.OBSIDIAN, block(0, 65, 5));
        assertTrue(sent(ServerboundUseItemPacket.class).isEmpty());
        host.player.getInventory().setSelectedSlot(0);
        host.tick();
        assertFalse(airPlace.onUseItem(InteractionHand.MAIN_HAND));
    }

    @Test
    void antiAfkTurnsWhatTheServerSeesAndChatsEveryDelay() {
        Module afk = host.modules().get(AntiAfkModule.class);
        set(afk, "Messages", true);
        set(afk, "Message Delay", 1);
        afk.setEnabled(true);
        host.tick(45);
        List<Float> yaws = sent(ServerboundMovePlayerPacket.class).stream().map(p -> p.getYRot(0)).toList();
        assertEquals(List.of(7f, 14f, 21f), yaws.subList(0, 3));
        assertEquals(0f, host.player.getYRot());
        assertEquals(List.of("dradanor on top!", "dradanor on top!"), host.connection.getSentChat());
    }

    @Test
    void packetMineTakesOverBreakingWithStartAndStopPacketsUntilTheServerBreaksIt() {
        host.enable(PacketMineModule.class);
        BlockPos stone = new BlockPos(1, 63, 0);
        assertFalse(host.mc.gameMode.startDestroyBlock(stone, Direction.UP));
        host.tick(3);
        assertEquals(List.of(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK),
                sent(ServerboundPlayerActionPacket.class).stream().map(ServerboundPlayerActionPacket::action).toList());
        var packets = host.connection.getSentPackets();
        assertTrue(packets.get(packets.indexOf(sent(ServerboundPlayerActionPacket.class).getFirst()) - 1) instanceof ServerboundMovePlayerPacket.Rot);
        assertEquals(Blocks.STONE, block(1, 63, 0));
        assertTrue(drawn() > 0);
        host.serverBlock(stone, Blocks.AIR.defaultBlockState());
        host.tick();
        assertEquals(0, drawn());

        // Without Auto Switch the held sword does the breaking, so a pickaxe's time doesn't end it.
        host.player.getInventory().setItem(5, new ItemStack(Items.DIAMOND_PICKAXE));
        host.mc.gameMode.startDestroyBlock(new BlockPos(-1, 63, 0), Direction.UP);
        host.tick(55);
        assertTrue(drawn() > 0);
    }

    @Test
    void packetMineLeavesUnbreakableBlocksAndCreativeBreakingToTheGame() {
        host.enable(PacketMineModule.class);
        block(1, 63, 0, Blocks.BEDROCK);
        assertTrue(host.mc.gameMode.startDestroyBlock(new BlockPos(1, 63, 0), Direction.UP));
        host.player.getAbilities().instabuild = true;
        assertTrue(host.mc.gameMode.startDestroyBlock(new BlockPos(0, 63, 1), Direction.UP));
        assertEquals(Blocks.AIR, block(0, 63, 1));
        host.tick(3);
        assertTrue(sent(ServerboundPlayerActionPacket.class).stream().noneMatch(p -> p.action() == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK));
    }

    @Test
    void pearlChaserThrowsOnceAfterARivalsPearl() {
        host.enable(PearlChaserModule.class);
        ThrownEnderpearl pearl = new ThrownEnderpearl(host.level, host.other);
        pearl.setPos(3.5, 65.5, 0.5);
        pearl.setDeltaMovement(new Vec3(0, 0.2, 0.5));
        host.level.addEntity(pearl);
        host.tick(3);
        assertEquals(1, sent(ServerboundUseItemPacket.class).size());
        assertEquals(1, sent(ServerboundMovePlayerPacket.Rot.class).size());
        assertEquals(15, host.player.getInventory().getItem(4).getCount());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void potionSaverFreezesListedEffectsAndOnlyStandingWhenAsked() {
        PotionSaverModule saver = host.modules().get(PotionSaverModule.class);
        assertFalse(saver.shouldFreeze(MobEffects.STRENGTH));
        saver.setEnabled(true);
        assertTrue(saver.shouldFreeze(MobEffects.STRENGTH));
        assertFalse(saver.shouldFreeze(MobEffects.WEAKNESS));
        set(saver, "Effects", "Minecraft:Weakness,, bad id!");
        assertTrue(saver.shouldFreeze(MobEffects.WEAKNESS));
        assertFalse(saver.shouldFreeze(MobEffects.STRENGTH));
        set(saver, "Only Stationary", true);
        host.press(GLFW.GLFW_KEY_W);
        host.tick();
        assertFalse(saver.shouldFreeze(MobEffects.WEAKNESS));
    }

    @Test
    void reachAddsItsBlocksOnlyWhileOn() {
        ReachModule reach = host.modules().get(ReachModule.class);
        set(reach, "Entity Reach", 1.5);
        assertEquals(4.5, host.player.blockInteractionRange() + reach.blockReach());
        reach.setEnabled(true);
        assertEquals(5.0, host.player.blockInteractionRange() + reach.blockReach());
        assertEquals(4.5, host.player.entityInteractionRange() + reach.entityReach());
    }

    @Test
    void soilRipperPlantsFarmlandAndTillsDirtOneActionAtATime() {
        block(2, 63, 0, Blocks.DIRT);
        block(-2, 63, 0, Blocks.FARMLAND);
        host.player.getInventory().setItem(5, new ItemStack(Items.DIAMOND_HOE));
        host.player.getInventory().setItem(6, new ItemStack(Items.WHEAT_SEEDS, 8));
        set(host.enable(SoilRipperModule.class), "Delay", 0);
        host.tick();
        assertEquals(Blocks.WHEAT, block(-2, 64, 0));
        assertEquals(Blocks.DIRT, block(2, 63, 0));
        host.tick(2);
        assertEquals(Blocks.WHEAT, block(2, 64, 0));
        assertEquals(3, sent(ServerboundUseItemOnPacket.class).size());
        assertEquals(6, host.player.getInventory().getItem(6).getCount());
    }

    @Test
    void soundBlockerMutesListedSoundsOrAllButThemAndNamesEachOnce() {
        SoundBlockerModule blocker = host.modules().get(SoundBlockerModule.class);
        Identifier boom = Identifier.withDefaultNamespace("entity.generic.explode");
        Identifier anvil = Identifier.withDefaultNamespace("block.anvil.land");
        Identifier modded = Identifier.fromNamespaceAndPath("mod", "block.anvil.land");
        assertFalse(blocker.shouldBlock(boom));
        blocker.setEnabled(true);
        set(blocker, "Sounds", "entity.generic.explode, block.anvil.*");
        set(blocker, "Show Names", true);
        assertTrue(blocker.shouldBlock(boom) && blocker.shouldBlock(anvil) && blocker.shouldBlock(anvil));
        assertFalse(blocker.shouldBlock(modded));
        assertEquals("3", blocker.getInfo());
        assertEquals(List.of("[DradaNor] Blocked entity.generic.explode", "[DradaNor] Blocked block.anvil.land",
                "[DradaNor] Sound mod:block.anvil.land"), chat());
        set(blocker, "Mode", SoundBlockerModule.Mode.ONLY_ALLOW_LISTED);
        assertTrue(blocker.shouldBlock(modded));
        assertFalse(blocker.shouldBlock(boom));
    }

    @Test
    void tpsSyncShowsTheServersTickRate() throws InterruptedException {
        Module sync = host.enable(TpsSyncModule.class);
        assertEquals("20.0", sync.getInfo());
        host.receive(new ClientboundSetTimePacket(0, 0));
        Thread.sleep(1250);
        host.receive(new ClientboundSetTimePacket(20, 20));
        float tps = Float.parseFloat(sync.getInfo());
        assertTrue(tps > 12 && tps < 16.5f, "TPS " + tps);
    }

    @Test
    void waypointsSavesOnTheKeyAndOnDeathAndDrawsBeamsAndLabels() {
        Module waypoints = host.modules().get(WaypointsModule.class);
        assertTrue(waypoints.isEnabled());
        set(waypoints, "Add Key", GLFW.GLFW_KEY_G);
        host.key(GLFW.GLFW_KEY_G);
        host.player.setHealth(0);
        host.tick(2);
        assertEquals(List.of("Waypoint 1", "Death"), DradaNor.getWaypoints().here().stream().map(WaypointManager.Waypoint::name).toList());
        assertEquals("2", waypoints.getInfo());
        assertEquals(2 * 24, drawn());
        assertEquals(List.of("Waypoint 1 (0m)", "Death (0m)"),
                host.mc.renderBuffers().bufferSource().texts().stream().map(t -> t.text()).toList());
    }

    @Test
    void waypointManagerKeepsWaypointsPerServerAndDimensionAcrossRestarts() {
        WaypointManager manager = DradaNor.getWaypoints();
        manager.add("Home", new BlockPos(1, 64, 1), false);
        manager.add("Death", new BlockPos(2, 64, 2), true);
        manager.add("Death", new BlockPos(3, 64, 3), true);
        host.mc.setCurrentServer(new ServerData("Server", "play.example"));
        assertTrue(manager.here().isEmpty());
        manager.add("Spawn", BlockPos.ZERO, false);
        host.mc.setCurrentServer(null);
        host.mc.level = new ClientLevel(Level.NETHER);
        assertTrue(manager.here().isEmpty());
        host.mc.level = host.level;
        List<WaypointManager.Waypoint> reloaded = new WaypointManager(gameDir.resolve("dradanor/waypoints.json")).here();
        assertEquals(manager.here(), reloaded);
        assertEquals(List.of(new BlockPos(1, 64, 1), new BlockPos(3, 64, 3)), reloaded.stream().map(WaypointManager.Waypoint::pos).toList());
    }

    @Test
    void zoomDividesTheFovAndLendsTheCinematicCameraUntilOff() {
        ZoomModule zoom = host.modules().get(ZoomModule.class);
        assertEquals(70f, zoom.modifyFov(70f));
        zoom.setEnabled(true);
        assertTrue(host.mc.options.smoothCamera);
        assertEquals(17.5f, zoom.modifyFov(70f));
        zoom.setEnabled(false);
        assertFalse(host.mc.options.smoothCamera);
        assertEquals(70f, zoom.modifyFov(70f));
    }
}
