package dev.dradanor.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * How much an explosion would hurt an entity, worked out the way the game does it: less with
 * distance, less for the part of the body blocks hide from the blast, then less for armour,
 * Resistance and protection enchantments.
 */
public final class DamageCalculator {

    /** An end crystal explodes with this power. */
    private static final float CRYSTAL_POWER = 6.0F;
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private DamageCalculator() {
    }

    /** Damage to {@code entity} from a crystal standing at {@code crystal} (its feet position). */
    public static float crystalDamage(LivingEntity entity, Vec3 crystal, boolean destructibleTerrain, boolean assumeBestArmor) {
        return explosionDamage(entity, entity.getBoundingBox(), crystal, CRYSTAL_POWER,
                destructibleTerrain, assumeBestArmor, null);
    }

    /** Damage to {@code entity} from a crystal placed on the block at {@code base}. */
    public static float crystalDamage(LivingEntity entity, BlockPos base, boolean destructibleTerrain, boolean assumeBestArmor) {
        return crystalDamage(entity, Vec3.atBottomCenterOf(base.above()), destructibleTerrain, assumeBestArmor);
    }

    /**
     * Damage to {@code entity}, standing in {@code box}, from an explosion of {@code power} at
     * {@code center}. With {@code destructibleTerrain}, blocks the blast would break don't shield;
     * with {@code assumeBestArmor}, each armour piece counts as Blast Protection IV.
     * {@code assumedSolid}, when not null, is a block not placed yet that counts as a full block.
     */
    public static float explosionDamage(LivingEntity entity, AABB box, Vec3 center, float power,
                                        boolean destructibleTerrain, boolean assumeBestArmor, BlockPos assumedSolid) {
        return explosionDamage(entity, box, center, power, destructibleTerrain, assumeBestArmor, assumedSolid, null);
    }

    /**
     * As the seven-argument form, with {@code gone} a block the explosion itself removes (a
     * respawn anchor blowing up), so it shields nothing.
     */
    public static float explosionDamage(LivingEntity entity, AABB box, Vec3 center, float power,
                                        boolean destructibleTerrain, boolean assumeBestArmor,
                                        BlockPos assumedSolid, BlockPos gone) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 0;
        if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) return 0;

        double diameter = power * 2.0;
        Vec3 feet = new Vec3((box.minX + box.maxX) / 2.0, box.minY, (box.minZ + box.maxZ) / 2.0);
        double distance = feet.distanceTo(center) / diameter;
        if (distance > 1.0) return 0;

        Terrain terrain = new Terrain(level, assumedSolid, gone, destructibleTerrain ? power : 0);
        double exposure = exposure(terrain, center, box);
        double impact = (1.0 - distance) * exposure;
        float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0);

        if (entity instanceof Player) damage = scaleWithDifficulty(level, damage);
        return Math.max(0, reduce(entity, damage, assumeBestArmor));
    }

    /** Explosions hurt players less on easy and more on hard, and not at all on peaceful. */
    private static float scaleWithDifficulty(ClientLevel level, float damage) {
        return switch (level.getDifficulty()) {
            case PEACEFUL -> 0;
            case EASY -> Math.min(damage / 2.0F + 1.0F, damage);
            case NORMAL -> damage;
            case HARD -> damage * 1.5F;
        };
    }

    /** Armour and toughness, then Resistance, then protection enchantments. */
    private static float reduce(LivingEntity entity, float damage, boolean assumeBestArmor) {
        float armor = entity.getArmorValue();
        float toughness = (float) entity.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float split = 2.0F + toughness / 4.0F;
        float effective = Mth.clamp(armor - damage / split, armor * 0.2F, 20.0F);
        damage *= 1.0F - effective / 25.0F;

        MobEffectInstance resistance = entity.getEffect(MobEffects.RESISTANCE);
        if (resistance != null) {
            int kept = Math.max(0, 25 - (resistance.getAmplifier() + 1) * 5);
            damage = damage * kept / 25.0F;
        }

        int protection = 0;
        for (EquipmentSlot slot : ARMOR) {
            ItemStack piece = entity.getItemBySlot(slot);
            if (piece.isEmpty()) continue;
            if (assumeBestArmor) {
                protection += 8; // Blast Protection IV: 2 per level against explosions
            } else {
                protection += InventoryUtil.getEnchantmentLevel(piece, Enchantments.PROTECTION);
                protection += 2 * InventoryUtil.getEnchantmentLevel(piece, Enchantments.BLAST_PROTECTION);
            }
        }
        return damage * (1.0F - Math.min(20, protection) / 25.0F);
    }

    /**
     * The share of {@code box} the blast reaches: rays from a grid of points spread over the box
     * to the centre, counting those no block stops.
     */
    private static double exposure(Terrain terrain, Vec3 center, AABB box) {
        double stepX = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0);
        double stepY = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0);
        double stepZ = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        if (stepX <= 0 || stepY <= 0 || stepZ <= 0) return 0;
        // Centres the grid where the steps don't divide the box evenly.
        double offsetX = (1.0 - Math.floor(1.0 / stepX) * stepX) / 2.0;
        double offsetZ = (1.0 - Math.floor(1.0 / stepZ) * stepZ) / 2.0;
        int reached = 0;
        int total = 0;
        for (double fx = 0; fx <= 1.0; fx += stepX) {
            for (double fy = 0; fy <= 1.0; fy += stepY) {
                for (double fz = 0; fz <= 1.0; fz += stepZ) {
                    Vec3 point = new Vec3(
                            Mth.lerp(fx, box.minX, box.maxX) + offsetX,
                            Mth.lerp(fy, box.minY, box.maxY),
                            Mth.lerp(fz, box.minZ, box.maxZ) + offsetZ);
                    if (!terrain.blocks(point, center)) reached++;
                    total++;
                }
            }
        }
        return total == 0 ? 0 : reached / (double) total;
    }

    /** The level as the blast sees it, with the assumed and removed blocks applied. */
    private record Terrain(ClientLevel level, BlockPos assumedSolid, BlockPos gone, float breakingPower) {

        /** Whether a block's collision shape lies on the segment from {@code from} to {@code to}. */
        boolean blocks(Vec3 from, Vec3 to) {
            int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
            int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
            double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
            int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
            // How far along the segment (0..1) each next block boundary lies, and the gap between them.
            double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
            double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
            double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
            double nextX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.x : from.x - x) * deltaX;
            double nextY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.y : from.y - y) * deltaY;
            double nextZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.z : from.z - z) * deltaZ;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            while (true) {
                if (hits(pos.set(x, y, z), from, to)) return true;
                if (x == endX && y == endY && z == endZ) return false;
                if (nextX <= nextY && nextX <= nextZ) {
                    if (nextX > 1.0) return false;
                    x += stepX;
                    nextX += deltaX;
                } else if (nextY <= nextZ) {
                    if (nextY > 1.0) return false;
                    y += stepY;
                    nextY += deltaY;
                } else {
                    if (nextZ > 1.0) return false;
                    z += stepZ;
                    nextZ += deltaZ;
                }
            }
        }

        private boolean hits(BlockPos pos, Vec3 from, Vec3 to) {
            if (pos.equals(gone)) return false;
            VoxelShape shape;
            if (pos.equals(assumedSolid)) {
                shape = Shapes.block();
            } else {
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) return false;
                if (breakingPower > 0 && breaks(state)) return false;
                shape = state.getCollisionShape(level, pos);
                if (shape.isEmpty()) return false;
            }
            BlockHitResult hit = shape.clip(from, to, pos.immutable());
            return hit != null && hit.getType() == HitResult.Type.BLOCK;
        }

        /** Whether the blast is strong enough to break {@code state} next to it. */
        private boolean breaks(BlockState state) {
            float resistance = state.getBlock().getExplosionResistance();
            // A ray starts with up to 1.3 times the power and loses (resistance + 0.3) * 0.3 in a block.
            return (resistance + 0.3F) * 0.3F < breakingPower * 1.3F;
        }
    }
}
