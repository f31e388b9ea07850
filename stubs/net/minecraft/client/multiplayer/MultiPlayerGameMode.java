// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: the player's actions on the world: attacks, item use, block breaking and menu clicks.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Sends what the game sends for each action (recorded by the connection) and does the plain local part:
 * a held block item is placed against the clicked face, a hoe tills dirt, glowstone charges a respawn anchor and anything else
 * detonates a charged one, a broken block turns to air, and menu clicks move the stacks.
 */
public class MultiPlayerGameMode {
    private static final int PEARL_COOLDOWN = 20;

    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void attack(Player player, Entity target) {
        connection.send(new ServerboundAttackPacket(target.getId()));
        // Minecraft's game mode also calls player.attack here outside spectator mode; this stub
        // applies no local hit.
        player.resetAttackStrengthTicker();
    }

    /** Uses the held item on an entity (shearing, feeding, ...). */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        connection.send(new ServerboundInteractPacket(target.getId(), ServerboundInteractPacket.Action.INTERACT, hand,
                player.isShiftKeyDown()));
        // Always PASS here, whatever the target; Minecraft returns the result of the entity's own
        // interaction.
        return InteractionResult.PASS;
    }

    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        connection.send(new ServerboundUseItemOnPacket(hand, hit));
        Level level = minecraft.level;
        ItemStack stack = player.getItemInHand(hand);
        BlockPos pos = hit.getBlockPos();
        BlockState clicked = level.getBlockState(pos);

        if (clicked.getBlock() instanceof RespawnAnchorBlock && !player.isShiftKeyDown()) {
            int charge = clicked.getValue(RespawnAnchorBlock.CHARGE);
            if (stack.is(Items.GLOWSTONE) && charge < 4) {
                level.setBlock(pos, clicked.setValue(RespawnAnchorBlock.CHARGE, charge + 1), Level.UPDATE_ALL);
                if (!player.isCreative()) stack.shrink(1);
                return InteractionResult.SUCCESS;
            }
            // The dimension is not checked and no explosion happens; in the Nether Minecraft's
            // anchor sets the spawn point instead.
            if (charge > 0) {
                // Outside the Nether a charged anchor blows up.
                level.removeBlock(pos, false);
                return InteractionResult.SUCCESS;
            }
        }

        // The face is not checked, though Minecraft's hoe never tills from below.
        if (stack.is(ItemTags.HOES) && level.getBlockState(pos.above()).isAir()
                && (clicked.is(Blocks.GRASS_BLOCK) || clicked.is(Blocks.DIRT) || clicked.is(Blocks.DIRT_PATH))) {
            // A hoe tills the ground under air.
            level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), Level.UPDATE_ALL);
            return InteractionResult.SUCCESS;
        }
        // Other items do nothing locally; Minecraft runs the item's own use-on-block logic.
        if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos target = clicked.canBeReplaced() ? pos : pos.relative(hit.getDirection());
        // Always the default state, so facing and other placement properties are ignored;
        // Minecraft asks the block for its placement state.
        BlockState placed = item.getBlock().defaultBlockState();
        if (!level.getBlockState(target).canBeReplaced() || !placed.canSurvive(level, target)
                || !level.isUnobstructed(placed, target, CollisionContext.empty())) {
            return InteractionResult.FAIL;
        }
        level.setBlock(target, placed, Level.UPDATE_ALL);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Uses the held item in the air: eating, drawing and blocking start; pearls, potions and rockets are thrown. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        connection.send(new ServerboundUseItemPacket(hand, player.getYRot(), player.getXRot()));
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;

        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (!player.canEat(food.canAlwaysEat())) return InteractionResult.FAIL;
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        boolean drawable = stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem && !CrossbowItem.isCharged(stack);
        if (stack.has(DataComponents.BLOCKS_ATTACKS) || drawable && !player.getProjectile(stack).isEmpty()) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        if (stack.getItem() instanceof CrossbowItem) {
            // A charged crossbow shoots.
            stack.set(DataComponents.CHARGED_PROJECTILES, null);
            return InteractionResult.SUCCESS;
        }
        boolean rocket = stack.is(Items.FIREWORK_ROCKET) && player.isFallFlying();
        // No pearl, potion or rocket entity is spawned and the rocket gives no boost, unlike
        // Minecraft.
        if (stack.is(Items.ENDER_PEARL) || stack.is(Items.SPLASH_POTION) || rocket) {
            if (stack.is(Items.ENDER_PEARL)) player.getCooldowns().addCooldown(stack, PEARL_COOLDOWN);
            if (!player.isCreative()) stack.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Starts breaking the block at {@code pos}; a block that breaks within one tick is broken at once. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        Level level = minecraft.level;
        Player player = minecraft.player;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (isDestroying && !pos.equals(destroyBlockPos)) {
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK,
                    destroyBlockPos, face));
        }
        connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, face));
        // No break delay is set; Minecraft waits five ticks between breaks in creative mode.
        if (player.isCreative() || state.getDestroyProgress(player, level, pos) >= 1.0F) {
            isDestroying = false;
            destroyBlock(pos);
            return true;
        }
        isDestroying = true;
        destroyBlockPos = pos.immutable();
        destroyProgress = 0.0F;
        return true;
    }

    /** One tick of breaking: adds the tick's progress and turns the block to air once it reaches 1. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) return startDestroyBlock(pos, face);
        Level level = minecraft.level;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            isDestroying = false;
            return false;
        }
        destroyProgress += state.getDestroyProgress(minecraft.player, level, pos);
        if (destroyProgress >= 1.0F) {
            isDestroying = false;
            destroyProgress = 0.0F;
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, face));
            destroyBlock(pos);
        }
        return true;
    }

    /** Gives up the block being broken. */
    public void stopDestroyBlock() {
        if (isDestroying) {
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK,
                    destroyBlockPos, Direction.DOWN));
        }
        isDestroying = false;
        destroyProgress = 0.0F;
    }

    public boolean destroyBlock(BlockPos pos) {
        return minecraft.level.removeBlock(pos, false);
    }

    public boolean isDestroying() { return isDestroying; }

    /** A click in the open menu {@code containerId}; ignored when that menu is not the open one. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        if (player.containerMenu.containerId != containerId) return;
        // No click packet is sent to the server here, unlike Minecraft's game mode.
        player.containerMenu.clicked(slotId, button, input, player);
    }
}
