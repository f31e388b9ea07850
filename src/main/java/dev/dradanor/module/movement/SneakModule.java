package dev.dradanor.module.movement;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.EnumSetting;

import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.world.entity.player.Input;

public class SneakModule extends Module {
    public enum Mode {VANILLA, PACKET}

    private final EnumSetting<Mode> mode = add(new EnumSetting<>("Mode", "Vanilla sneaks for real, Packet only on the server", Mode.VANILLA));

    public SneakModule() {
        super("Sneak", "Sneaks for you", Category.BASIC);
    }

    @Override
    protected void onEnable() {
        if (nullCheck() || !mode.is(Mode.PACKET)) return;

        mc.getConnection().send(new ServerboundPlayerInputPacket(withSneak(mc.player.input.keyPresses, true)));
    }

    @Override
    protected void onDisable() {
        if (nullCheck() || !mode.is(Mode.PACKET)) return;

        // Tell the server what our keys really are, otherwise we keep sneaking
        mc.getConnection().send(new ServerboundPlayerInputPacket(mc.player.input.keyPresses));
    }

    @Override
    public void onMovementInput() {
        if (mode.is(Mode.VANILLA) && !mc.player.getAbilities().flying) {
            mc.player.input.keyPresses = withSneak(mc.player.input.keyPresses, true);
        }
    }

    @Override
    public void onPacketSend(PacketEvent event) {
        if (!mode.is(Mode.PACKET) || mc.player.getAbilities().flying) return;

        if (event.getPacket() instanceof ServerboundPlayerInputPacket packet && !packet.input().shift()) {
            event.cancel();
            mc.getConnection().send(new ServerboundPlayerInputPacket(withSneak(packet.input(), true)));
        }
    }

    private static Input withSneak(Input input, boolean sneak) {
        return new Input(input.forward(), input.backward(), input.left(), input.right(), input.jump(), sneak, input.sprint());
    }
}
