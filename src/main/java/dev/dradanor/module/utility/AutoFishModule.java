package dev.dradanor.module.utility;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.InventoryUtil;
import dev.dradanor.util.PlaceUtil;
import java.util.function.Predicate;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Reels in when a fish bites (the splash sound at your bobber) and casts again after a delay,
 * with the rod you hold.
 */
public class AutoFishModule extends Module {

    private static final Predicate<ItemStack> ROD = stack -> stack.is(Items.FISHING_ROD);

    private final NumberSetting castDelay = add(new NumberSetting("Cast Delay", "Ticks from reeling in to casting again", 10, 1, 60, 1));

    /** Set on the network thread when the bite is heard; acted on in the next tick. */
    private volatile boolean bite;
    /** Ticks until the next cast; none is due at 0 or below. */
    private int castIn = -1;

    public AutoFishModule() {
        super("Auto Fish", "Reels in on a bite and casts again", Category.AUTO);
    }

    @Override
    protected void onEnable() {
        bite = false;
        castIn = -1;
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        FishingHook hook = mc.player.fishing;
        if (event.getPacket() instanceof ClientboundSoundPacket sound && hook != null
                && sound.getSound().value() == SoundEvents.FISHING_BOBBER_SPLASH
                && hook.distanceToSqr(sound.getX(), sound.getY(), sound.getZ()) <= 4.0) {
            bite = true;
        }
    }

    @Override
    public void onTick() {
        if (bite) {
            bite = false;
            if (PlaceUtil.useItem(ROD, InventoryUtil.SwitchMode.NONE)) castIn = castDelay.getInt();
        } else if (castIn > 0 && --castIn == 0) {
            PlaceUtil.useItem(ROD, InventoryUtil.SwitchMode.NONE);
        }
    }
}
