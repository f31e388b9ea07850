package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_W;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ElytraTest extends MoveTest {

    @Test
    void elytraBoostSpawnsItsOwnRocketWithoutSpendingOne() {
        ElytraBoostModule boost = host.enable(ElytraBoostModule.class);
        host.player.getInventory().setItem(0, new ItemStack(Items.FIREWORK_ROCKET, 3));
        assertFalse(boost.onUseItem(InteractionHand.MAIN_HAND));
        glide(80);
        assertTrue(boost.onUseItem(InteractionHand.MAIN_HAND));
        FireworkRocketEntity rocket = (FireworkRocketEntity) lastEntity();
        assertTrue(boost.isOurFirework(rocket) && rocket.getAttachedToEntity() == host.player);
        assertEquals(3, host.player.getMainHandItem().getCount());
        assertEquals(1, host.level.getSounds().size());
        host.level.removeEntity(rocket.getId(), Entity.RemovalReason.DISCARDED);
        host.tick();
        assertFalse(boost.isOurFirework(rocket));
        boost.setEnabled(false);
        assertFalse(boost.onUseItem(InteractionHand.MAIN_HAND));
    }

    @Test
    void elytraFreezeStopsTheGlideAndCanHoldPositionPackets() {
        ElytraFreezeModule freeze = host.enable(ElytraFreezeModule.class);
        Vec3 glide = new Vec3(1, -0.5, 1);
        assertEquals(Vec3.ZERO, freeze.modifyGliding(glide));
        set(freeze, "Cancel Packets", true);
        host.tick();
        glide(80);
        host.tick();
        assertEquals(1, sent(ServerboundMovePlayerPacket.class).size());
        freeze.setEnabled(false);
        assertEquals(glide, freeze.modifyGliding(glide));
    }

    @Test
    void elytraPlusSteersByInputOrBoostsAlongTheView() {
        ElytraPlusModule plus = host.enable(ElytraPlusModule.class);
        Vec3 glide = new Vec3(0.5, -0.2, 0);
        glide(80);
        host.press(GLFW_KEY_W);
        host.tick();
        assertVec(new Vec3(0, 0, 1.8), plus.modifyGliding(glide));
        host.press(GLFW_KEY_SPACE);
        host.tick();
        assertVec(new Vec3(0, 1, 1.8), plus.modifyGliding(glide));
        set(plus, "Mode", ElytraPlusModule.Mode.BOOST);
        assertVec(new Vec3(0.5, -0.2, 0.05), plus.modifyGliding(glide));
        assertVec(new Vec3(3, 0, 0), plus.modifyGliding(new Vec3(3, 0, 0)));
        block(0, (int) Math.floor(host.player.getY()), 0, Blocks.WATER);
        assertVec(glide, plus.modifyGliding(glide));
    }

    @Test
    void elytraRecastRestartsTheGlideAndJumpsOnLanding() {
        ElytraRecastModule recast = host.enable(ElytraRecastModule.class);
        host.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        set(recast, "Mode", ElytraRecastModule.Mode.JUMP_HELD);
        airborne(80);
        host.tick();
        assertFalse(host.player.isFallFlying());
        set(recast, "Mode", ElytraRecastModule.Mode.ALWAYS);
        host.tick();
        assertTrue(host.player.isFallFlying());
        assertEquals(ServerboundPlayerCommandPacket.Action.START_FALL_FLYING, sent(ServerboundPlayerCommandPacket.class).getFirst().action());
        host.player.stopFallFlying();
        host.player.setPos(0.5, 64, 0.5);
        host.player.setOnGround(true);
        host.press(GLFW_KEY_W);
        host.tick();
        assertEquals(0.42, vy());
    }

    @Test
    void elytraTargetTurnsTowardTheClosestPlayer() {
        host.enable(ElytraTargetModule.class);
        RemotePlayer far = new RemotePlayer(host.level, new GameProfile(UUID.randomUUID(), "Far"));
        far.setPos(-10.5, 64, 0.5);
        host.level.addEntity(far);
        glide(66);
        host.tick();
        assertTrue(host.player.getYRot() < -10);
        assertTrue(host.player.getXRot() > 0);
    }

    @Test
    void infiniteElytraSwapsAWornOutElytraAndFiresRocketsWhenSlow() {
        host.enable(InfiniteElytraModule.class);
        ItemStack worn = new ItemStack(Items.ELYTRA);
        worn.setDamageValue(428);
        glide(80);
        host.player.setItemSlot(EquipmentSlot.CHEST, worn);
        host.player.getInventory().setItem(20, new ItemStack(Items.ELYTRA));
        host.player.getInventory().setItem(5, new ItemStack(Items.FIREWORK_ROCKET, 8));
        host.tick(2);
        assertEquals(0, host.player.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        assertEquals(428, host.player.getInventory().getItem(20).getDamageValue());
        assertEquals(7, host.player.getInventory().getItem(5).getCount());
        assertEquals(1, sent(ServerboundUseItemPacket.class).size());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    @Test
    void maceElytraTargetDropsOntoTheTargetAndSmashes() {
        host.enable(MaceElytraTargetModule.class);
        host.player.getInventory().setItem(5, new ItemStack(Items.MACE));
        glide(79);
        host.player.setPos(3.5, 79, 0.5);
        host.tick();
        assertFalse(host.player.isFallFlying());
        assertEquals(ServerboundPlayerCommandPacket.Action.START_FALL_FLYING, sent(ServerboundPlayerCommandPacket.class).getFirst().action());
        assertTrue(sent(ServerboundAttackPacket.class).isEmpty());
        host.player.setPos(3.5, 66.5, 0.5);
        host.player.fallDistance = 12;
        host.tick();
        assertEquals(host.other.getId(), sent(ServerboundAttackPacket.class).getFirst().entityId());
        assertEquals(0, host.player.getInventory().getSelectedSlot());
    }

    private Entity lastEntity() {
        Entity last = null;
        for (Entity entity : host.level.entitiesForRendering()) last = entity;
        return last;
    }
}
