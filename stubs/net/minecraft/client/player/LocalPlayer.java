// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the player this client controls (input, movement packet, swing packets, closing menus).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.world.InteractionHand;

public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new KeyboardInput(Minecraft.getInstance().options);

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** The player's per-tick update; here only the input is read (no physics). */
    public void aiStep() {
        input.tick();
    }

    /** Sends this tick's position, rotation and on-ground flag to the server. */
    public void sendPosition() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null) {
            // Always a full PosRot packet on every call; Minecraft sends only what changed, with a
            // periodic position reminder.
            connection.send(new ServerboundMovePlayerPacket.PosRot(getX(), getY(), getZ(), getYRot(), getXRot(),
                    onGround(), horizontalCollision));
        }
    }

    /** Asks the server to respawn, as the death screen's button does. */
    public void respawn() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null) connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
    }

    /** Swings the arm and tells the server. */
    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null) connection.send(new ServerboundSwingPacket(hand));
    }

    /** Sneaking follows the held sneak key. */
    @Override
    public boolean isShiftKeyDown() { return input.keyPresses.shift(); }

    /** Closes the open container: back to the inventory menu, and no screen. */
    public void closeContainer() {
        // No container-close packet is sent here, unlike Minecraft.
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }
}
