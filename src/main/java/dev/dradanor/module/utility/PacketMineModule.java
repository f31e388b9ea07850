package dev.dradanor.module.utility;

import dev.dradanor.DradaNor;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.RenderUtil;
import dev.dradanor.util.Rotation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Mines blocks with start/stop packets only.
 */
public class PacketMineModule extends Module {
   private static final int TIMEOUT_TICKS = 50;

   private final NumberSetting delay = this.add(new NumberSetting("Delay", "Ticks before mining a queued block", 1.0, 0.0, 20.0, 1.0));
   private final BoolSetting rotate = this.add(new BoolSetting("Rotate", "Look at the block when mining starts", true));
   private final BoolSetting autoSwitch = this.add(new BoolSetting("Auto Switch", "Silently hold the best tool once the block is ready", false));
   private final BoolSetting notOnUse = this.add(new BoolSetting("Not On Use", "Don't switch while using an item", true)).visibleWhen(this.autoSwitch::get);
   private final BoolSetting obscure = this.add(new BoolSetting("Obscure Progress", "Spam abort packets to hide the crack animation from others", false));

   private final BoolSetting render = this.add(new BoolSetting("Render", "Highlight blocks being mined", true));
   private final ColorSetting fillColor = this.add(new ColorSetting("Fill", "Fill while mining", 0x1ACC0000)).visibleWhen(this.render::get);
   private final ColorSetting lineColor = this.add(new ColorSetting("Line", "Outline while mining", 0xFFCC0000)).visibleWhen(this.render::get);
   private final ColorSetting readyFillColor = this.add(new ColorSetting("Ready Fill", "Fill once the block can break", 0x1A00CC00)).visibleWhen(this.render::get);
   private final ColorSetting readyLineColor = this.add(new ColorSetting("Ready Line", "Outline once the block can break", 0xFF00CC00)).visibleWhen(this.render::get);

   private final List<MineBlock> blocks = new ArrayList<>();
   private boolean swapped;
   private boolean restoreSlot;

   public PacketMineModule() {
      super("Packet Mine", "Click a block once to mine it with packets", Category.WORLD);
   }

   @Override
   protected void onEnable() {
      this.swapped = false;
   }

   @Override
   protected void onDisable() {
      this.blocks.clear();
      if (this.restoreSlot && !this.nullCheck()) {
         this.mc.getConnection().send(new ServerboundSetCarriedItemPacket(this.mc.player.getInventory().getSelectedSlot()));
      }

      this.restoreSlot = false;
   }

   @Override
   public boolean onStartBreaking(BlockPos pos, Direction side) {
      BlockState state = this.mc.level.getBlockState(pos);
      if (!this.mc.player.isCreative() && !state.isAir() && !(state.getDestroySpeed(this.mc.level, pos) < 0.0F)) {
         this.swapped = false;
         if (this.blocks.stream().noneMatch(block -> block.pos.equals(pos))) {
            this.blocks.add(new MineBlock(pos.immutable(), side, state));
         }
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onTick() {
      this.blocks.removeIf(MineBlock::shouldRemove);
      if (this.restoreSlot) {
         this.mc.getConnection().send(new ServerboundSetCarriedItemPacket(this.mc.player.getInventory().getSelectedSlot()));
         this.restoreSlot = false;
         this.swapped = false;
      }

      if (!this.blocks.isEmpty()) {
         MineBlock block = this.blocks.getFirst();
         block.mine();
         if (block.isReady() && !this.swapped && this.autoSwitch.get() && (!this.mc.player.isUsingItem() || !this.notOnUse.get())) {
            int slot = DradaNor.getModules().get(AutoToolModule.class).bestSlot(block.state);
            if (slot != -1 && slot != this.mc.player.getInventory().getSelectedSlot()) {
               this.mc.getConnection().send(new ServerboundSetCarriedItemPacket(slot));
               this.swapped = true;
               this.restoreSlot = true;
            }
         }
      }
   }

   @Override
   public void onRender3D(Render3DEvent event) {
      if (this.render.get()) {
         for (MineBlock block : this.blocks) {
            VoxelShape shape = this.mc.level.getBlockState(block.pos).getShape(this.mc.level, block.pos);
            AABB box = shape.isEmpty() ? new AABB(block.pos) : shape.bounds().move(block.pos);
            boolean ready = block.isReady();
            RenderUtil.drawBox(event, box, ready ? this.readyFillColor.get() : this.fillColor.get(), ready ? this.readyLineColor.get() : this.lineColor.get(), 1.5F);
         }
      }
   }

   private class MineBlock {
      private final BlockPos pos;
      private final Direction side;
      private final BlockState state;
      private final Block block;
      private int timer;
      private int startAge;
      private boolean mining;

      private MineBlock(final BlockPos pos, final Direction side, final BlockState state) {
         this.pos = pos;
         this.side = side;
         this.state = state;
         this.block = state.getBlock();
         this.timer = PacketMineModule.this.delay.getInt();
      }

      private boolean shouldRemove() {
         boolean broken = PacketMineModule.this.mc.level.getBlockState(this.pos).getBlock() != this.block;
         boolean timedOut = this.progress() > 2.0 && PacketMineModule.this.mc.player.tickCount - this.startAge > TIMEOUT_TICKS;
         Vec3 face = Vec3.atCenterOf(this.pos).add(this.side.getStepX() * 0.5, this.side.getStepY() * 0.5, this.side.getStepZ() * 0.5);
         boolean outOfRange = PacketMineModule.this.mc.player.getEyePosition().distanceTo(face) > PacketMineModule.this.mc.player.blockInteractionRange();
         return broken || timedOut || outOfRange;
      }

      private boolean isReady() {
         return this.progress() >= 1.0;
      }

      private double progress() {
         if (!this.mining) {
            return 0.0;
         } else {
            int slot = DradaNor.getModules().get(AutoToolModule.class).bestSlot(this.state);
            Inventory inventory = PacketMineModule.this.mc.player.getInventory();
            int previous = inventory.getSelectedSlot();
            // Without Auto Switch the server breaks it with the held item.
            if (slot != -1 && PacketMineModule.this.autoSwitch.get()) {
               inventory.setSelectedSlot(slot);
            }

            float delta = this.state.getDestroyProgress(PacketMineModule.this.mc.player, PacketMineModule.this.mc.level, this.pos);
            inventory.setSelectedSlot(previous);
            return delta * (PacketMineModule.this.mc.player.tickCount - this.startAge + 1);
         }
      }

      private void mine() {
         if (this.timer > 0) {
            this.timer--;
         } else {
            if (!this.mining) {
               if (PacketMineModule.this.rotate.get()) {
                  DradaNor.getRotations().sendPacketRotation(Rotation.between(PacketMineModule.this.mc.player.getEyePosition(), Vec3.atCenterOf(this.pos)));
               }

               this.send(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK);
               this.send(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK);
               this.mining = true;
               this.startAge = PacketMineModule.this.mc.player.tickCount;
            }

            if (this.mining && PacketMineModule.this.obscure.get()) {
               this.send(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK);
            }
         }
      }

      private void send(final ServerboundPlayerActionPacket.Action action) {
         PacketMineModule.this.mc.getConnection().send(new ServerboundPlayerActionPacket(action, this.pos, this.side));
      }
   }
}
