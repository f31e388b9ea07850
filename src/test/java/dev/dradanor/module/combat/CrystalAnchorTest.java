package dev.dradanor.module.combat;

import static net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK;
import static net.minecraft.network.protocol.game.ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dradanor.DradaNor;
import dev.dradanor.module.utility.FriendsModule;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CrystalAnchorTest extends CombatTest {

    /** A stone wall at x 2 between you and the east side, so blasts there leave you unhurt. */
    private void wall() {
        for (int z = -2; z <= 4; z++) {
            block(new BlockPos(2, 64, z), Blocks.STONE);
            block(new BlockPos(2, 65, z), Blocks.STONE);
        }
    }

    @Test
    void autoCrystalPlacesOnTheBaseHurtingTheTargetMostSparesFriendsAndFastBreaksTheSpawn() {
        wall();
        BlockPos near = new BlockPos(4, 63, -1), byFriend = new BlockPos(3, 63, 3);
        block(near, Blocks.OBSIDIAN);
        block(byFriend, Blocks.OBSIDIAN);
        rival("Pal", 3.5, 64, 4.5);
        DradaNor.getFriends().add("Pal");
        host.enable(FriendsModule.class);
        AutoCrystalModule crystal = host.enable(AutoCrystalModule.class);
        host.tick();
        assertEquals(List.of(near), sent(ServerboundUseItemOnPacket.class).stream().map(p -> p.hitResult().getBlockPos()).toList());
        assertEquals(List.of(1, 0), sent(ServerboundSetCarriedItemPacket.class).stream().map(ServerboundSetCarriedItemPacket::slot).toList());
        assertEquals(host.other, crystal.getTarget());
        assertTrue(host.receive(new ClientboundAddEntityPacket(100, EntityTypes.END_CRYSTAL, 4.5, 64, -0.5)));
        assertEquals(List.of(new ServerboundInteractPacket(100, ServerboundInteractPacket.Action.ATTACK, null, false)),
                sent(ServerboundInteractPacket.class));
        assertEquals(2, sent(ServerboundUseItemOnPacket.class).size());
        assertTrue(crystal.getInfo().startsWith("Rival "));
    }

    @Test
    void autoCrystalBreaksOnlyCrystalsThatHurtTheTargetMoreThanYouAndSwapsToAGappleOnUse() {
        wall();
        block(new BlockPos(4, 63, -1), Blocks.OBSIDIAN);
        EndCrystal good = new EndCrystal(host.level, 4.5, 64, -0.5), deadly = new EndCrystal(host.level, -1.5, 64, 0.5);
        host.level.addEntity(good);
        host.level.addEntity(deadly);
        host.enable(AutoCrystalModule.class);
        host.tick();
        assertEquals(List.of(new ServerboundAttackPacket(good.getId())), sent(ServerboundAttackPacket.class));
        host.player.getInventory().setSelectedSlot(1);
        host.mc.options.keyUse.setDown(true);
        host.modules().onTick();
        assertEquals(3, host.player.getInventory().getSelectedSlot());
        host.mc.options.keyUse.setDown(false);
        host.modules().onTick();
        assertEquals(1, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void autoCrystalTakesAnExplosionNearACrystalOrTheRemovalOfOneItHitAsLeaveToPlaceAgain() {
        wall();
        block(new BlockPos(4, 63, -1), Blocks.OBSIDIAN);
        EndCrystal standing = new EndCrystal(host.level, 4.5, 64, -0.5);
        host.level.addEntity(standing);
        host.enable(AutoCrystalModule.class);
        host.receive(new ClientboundSoundPacket(SoundEvents.GENERIC_EXPLODE, 12.5, 64, -0.5));
        host.receive(new ClientboundRemoveEntitiesPacket(standing.getId()));
        assertTrue(sent(ServerboundUseItemOnPacket.class).isEmpty());
        host.receive(new ClientboundSoundPacket(SoundEvents.GENERIC_EXPLODE, 4.5, 64, -0.5));
        assertEquals(1, sent(ServerboundUseItemOnPacket.class).size());
        host.receive(new ClientboundRemoveEntitiesPacket(standing.getId()));
        assertEquals(2, sent(ServerboundUseItemOnPacket.class).size());
    }

    @Test
    void autoAnchorPlacesChargesAndBlowsUpAnAnchorBesideTheTarget() {
        wall();
        var inv = host.player.getInventory();
        inv.setItem(5, new ItemStack(Items.RESPAWN_ANCHOR, 8));
        inv.setItem(6, new ItemStack(Items.GLOWSTONE, 8));
        AutoAnchorModule anchor = host.enable(AutoAnchorModule.class);
        host.tick();
        List<ServerboundUseItemOnPacket> uses = sent(ServerboundUseItemOnPacket.class);
        assertEquals(3, uses.size());
        BlockPos spot = uses.get(1).hitResult().getBlockPos();
        assertEquals(1, host.other.position().distanceTo(Vec3.atBottomCenterOf(spot)), 0.01);
        assertTrue(host.level.getBlockState(spot).isAir());
        assertEquals(7, inv.getItem(5).getCount());
        assertEquals(7, inv.getItem(6).getCount());
        assertEquals(0, inv.getSelectedSlot());
        assertEquals("Rival 1", anchor.getInfo());
    }

    @Test
    void autoAnchorWaitsWhileGlowstoneIsInTheOffhandAndSaysSoOnce() {
        wall();
        host.player.getInventory().setItem(5, new ItemStack(Items.RESPAWN_ANCHOR, 8));
        host.player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.GLOWSTONE, 8));
        host.enable(AutoAnchorModule.class);
        host.tick(3);
        assertTrue(sent(ServerboundUseItemOnPacket.class).isEmpty());
        assertEquals(1, host.mc.gui.getChat().getMessages().stream().filter(m -> m.getString().contains("glowstone out")).count());
    }

    @Test
    void autoMineDigsTheBurrowFirstTheCityBlockBehindAndRebreaksWhatComesBack() {
        BlockPos burrow = host.other.blockPosition(), city = burrow.relative(Direction.WEST);
        block(burrow, Blocks.OBSIDIAN);
        block(city, Blocks.OBSIDIAN);
        block(city.below(), Blocks.OBSIDIAN);
        host.player.getInventory().setItem(5, new ItemStack(Items.DIAMOND_PICKAXE));
        host.enable(AutoMineModule.class);
        host.tick();
        assertEquals(List.of(START_DESTROY_BLOCK + " " + city, STOP_DESTROY_BLOCK + " " + city, START_DESTROY_BLOCK + " " + burrow), actions());
        host.tick(131);
        assertEquals(3, actions().size());
        host.tick();
        assertEquals(STOP_DESTROY_BLOCK + " " + burrow, actions().getLast());
        assertEquals(List.of(5, 0), sent(ServerboundSetCarriedItemPacket.class).stream().map(ServerboundSetCarriedItemPacket::slot).toList());
        host.serverBlock(burrow, Blocks.AIR.defaultBlockState());
        host.serverBlock(burrow, Blocks.OBSIDIAN.defaultBlockState());
        assertEquals(5, actions().size());
    }

    private List<String> actions() {
        return sent(ServerboundPlayerActionPacket.class).stream().map(p -> p.action() + " " + p.pos()).toList();
    }
}
