// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenSignEditorPacket: the server opening the text editor of a placed sign.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundOpenSignEditorPacket implements Packet<Object> {
    private final BlockPos pos;
    private final boolean isFrontText;

    public ClientboundOpenSignEditorPacket(BlockPos pos, boolean isFrontText) {
        this.pos = pos;
        this.isFrontText = isFrontText;
    }

    public BlockPos getPos() { return pos; }

    public boolean isFrontText() { return isFrontText; }
}
