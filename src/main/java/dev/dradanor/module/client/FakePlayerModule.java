package dev.dradanor.module.client;

import com.mojang.authlib.GameProfile;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.StringSetting;

import java.util.UUID;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;

/**
 * Puts a copy of you into the world where you stand, facing your way and carrying your items,
 * for trying modules on. It lives only on this client and goes when the module is switched off.
 */
public class FakePlayerModule extends Module {

    /** Far from the ids the server hands out. */
    private static final int ID = -100;

    private final StringSetting name = add(new StringSetting("Name", "The copy's name", "FakePlayer"));

    private RemotePlayer fake;

    public FakePlayerModule() {
        super("Fake Player", "A client-side copy of you in the world, for trying modules on", Category.MISC);
    }

    @Override
    protected void onEnable() {
        if (nullCheck()) {
            setEnabled(false);
            return;
        }
        fake = new RemotePlayer(mc.level, new GameProfile(UUID.randomUUID(), name.get()));
        fake.setId(ID);
        fake.copyPosition(mc.player);
        fake.setYHeadRot(mc.player.getYHeadRot());
        fake.setYBodyRot(mc.player.yBodyRot);
        fake.setHealth(mc.player.getHealth());
        fake.setAbsorptionAmount(mc.player.getAbsorptionAmount());
        Inventory from = mc.player.getInventory();
        Inventory to = fake.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        to.setSelectedSlot(from.getSelectedSlot());
        mc.level.addEntity(fake);
    }

    @Override
    protected void onDisable() {
        if (fake != null && mc.level != null) mc.level.removeEntity(fake.getId(), Entity.RemovalReason.DISCARDED);
        fake = null;
    }
}
