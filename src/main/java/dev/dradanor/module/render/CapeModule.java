/*
 * Swaps the cape, and optionally the elytra texture, in the local player's skin for a texture
 * bundled under the "dradanor" namespace. The skin hook calls apply for each player drawn. Other
 * players get their skin back untouched, and so does everyone while the module is off.
 */
package dev.dradanor.module.render;

import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/** Gives you the client's cape (and elytra pattern), as the game reads your skin. Only you see it. */
public class CapeModule extends Module {

    /**
     * One texture asset shared by every call; the first identifier names it, the second is its
     * resource path.
     */
    private static final ClientAsset.Texture CAPE = new ClientAsset.ResourceTexture(
            Identifier.fromNamespaceAndPath("dradanor", "cape"),
            Identifier.fromNamespaceAndPath("dradanor", "textures/cape.png"));

    private final BoolSetting elytra = add(new BoolSetting("Elytra", "Your elytra wears the cape too", true));

    public CapeModule() {
        super("Cape", "Gives you a cape", Category.COSMETIC);
    }

    /** The skin {@code player} is drawn with: yours gets the cape; everything else stays. */
    public PlayerSkin apply(PlayerSkin skin, AbstractClientPlayer player) {
        if (!isEnabled() || player != mc.player) return skin;
        // A new PlayerSkin is built and the game's is left as it was; body, model and the secure
        // flag are passed through.
        return new PlayerSkin(skin.body(), CAPE, elytra.get() ? CAPE : skin.elytra(), skin.model(), skin.secure());
    }
}
