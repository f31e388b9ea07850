// Stand-in for Minecraft's net.minecraft.world.entity.EntityTypes: the entity kinds the mod and the stand-in host use.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * Holds only the nine kinds built here, each without the entity factory or registry entry the game
 * gives an entity type.
 */
public final class EntityTypes {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6f, 1.8f, 1.62f);
    public static final EntityType<EndCrystal> END_CRYSTAL = new EntityType<>("end_crystal", 2.0f, 2.0f, 1.7f);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", 0.0f, 0.0f, 0.0f);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = new EntityType<>("firework_rocket", 0.25f, 0.25f, 0.2125f);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = new EntityType<>("ender_pearl", 0.25f, 0.25f, 0.2125f);
    public static final EntityType<Sheep> SHEEP = new EntityType<>("sheep", 0.9f, 1.3f, 1.235f);
    public static final EntityType<FishingHook> FISHING_BOBBER = new EntityType<>("fishing_bobber", 0.25f, 0.25f, 0.2125f);
    public static final EntityType<Strider> STRIDER = new EntityType<>("strider", 0.9f, 1.7f, 1.445f);
    public static final EntityType<AbstractBoat> OAK_BOAT = new EntityType<>("oak_boat", 1.375f, 0.5625f, 0.5625f);

    private EntityTypes() {}
}
