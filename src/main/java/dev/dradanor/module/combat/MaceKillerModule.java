package dev.dradanor.module.combat;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import dev.dradanor.util.TargetUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/** Smashes targets with a mace while falling onto them. */
public class MaceKillerModule extends Module {

    private final NumberSetting range = add(new NumberSetting("Range", "Attack reach", 3.5, 1, 6, 0.1));
    private final NumberSetting minFall = add(new NumberSetting("Min Fall", "Fall distance needed before smashing", 3.0, 1.5, 30, 0.5));
    private final EnumSetting<InventoryUtil.SwitchMode> switchMode = add(new EnumSetting<>("Switch", "How to switch to the mace", InventoryUtil.SwitchMode.SILENT));
    private final BoolSetting rotate = add(new BoolSetting("Rotate", "Face the target before hitting", true));

    private boolean hitThisFall;

    public MaceKillerModule() {
        super("Mace Killer", "Smashes targets with a mace while you fall onto them", Category.ATTACK);
    }

    @Override
    public void onTick() {
        if (mc.player.onGround() || mc.player.isFallFlying()) {
            hitThisFall = false;
            return;
        }
        if (hitThisFall || mc.player.fallDistance < minFall.get()) return;

        Player target = TargetUtil.closestPlayer(range.get());
        if (target == null) return;

        int mace = InventoryUtil.findHotbar(s -> s.is(Items.MACE));
        if (mace < 0) return;

        hitThisFall = InventoryUtil.withSlot(mace, switchMode.get(), () -> {
            if (rotate.get()) PlaceUtil.lookAt(target.getBoundingBox().getCenter());
            mc.gameMode.attack(mc.player, target);
            mc.player.swing(InteractionHand.MAIN_HAND);
        });
    }
}
