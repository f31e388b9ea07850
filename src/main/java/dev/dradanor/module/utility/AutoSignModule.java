package dev.dradanor.module.utility;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.StringSetting;
import java.util.Arrays;
import net.minecraft.network.protocol.game.ClientboundOpenSignEditorPacket;
import net.minecraft.network.protocol.game.ServerboundSignUpdatePacket;

/** When the server opens a sign's editor (you placed one), writes the set text on it at once and keeps the editor shut. */
public class AutoSignModule extends Module {

    private final StringSetting text = add(new StringSetting("Text", "Up to four lines, separated by ;", "dradanor;on;top"));

    public AutoSignModule() {
        super("Auto Sign", "Writes your text on signs you place", Category.AUTO);
    }

    @Override
    public void onPacketReceive(PacketEvent event) {
        if (!(event.getPacket() instanceof ClientboundOpenSignEditorPacket open)) return;
        String[] lines = Arrays.copyOf(text.get().split(";", 4), 4);
        for (int i = 0; i < 4; i++) lines[i] = lines[i] == null ? "" : lines[i];
        mc.getConnection().send(new ServerboundSignUpdatePacket(open.getPos(), open.isFrontText(), lines[0], lines[1], lines[2], lines[3]));
        event.cancel();
    }
}
