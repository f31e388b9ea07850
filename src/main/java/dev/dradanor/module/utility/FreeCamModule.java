package dev.dradanor.module.utility;

import dev.dradanor.mixin.InputAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.NumberSetting;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/**
 * Lets the camera fly free while you stay where you are: the view moves to a camera of its own,
 * the movement keys fly it (jump up, sneak down) and no longer move you. It looks where you look.
 */
public class FreeCamModule extends Module {

    private final NumberSetting speed = add(new NumberSetting("Speed", "Blocks the camera flies per tick", 1.0, 0.1, 5.0, 0.1));

    private RemotePlayer camera;

    public FreeCamModule() {
        super("Free Cam", "The camera flies free while you stay", Category.PLAYER);
    }

    @Override
    protected void onDisable() {
        camera = null;
        mc.setCameraEntity(mc.player);
    }

    @Override
    public void onMovementInput() {
        if (camera == null || camera.level() != mc.level) {
            camera = new RemotePlayer(mc.level, mc.player.getGameProfile());
            camera.setPos(mc.player.position());
            mc.setCameraEntity(camera);
        }
        Input keys = mc.player.input.keyPresses;
        float forward = (keys.forward() ? 1 : 0) - (keys.backward() ? 1 : 0);
        float strafe = (keys.left() ? 1 : 0) - (keys.right() ? 1 : 0);
        float up = (keys.jump() ? 1 : 0) - (keys.shift() ? 1 : 0);
        double yaw = Math.toRadians(mc.player.getYRot());
        double s = speed.get();
        camera.xo = camera.getX();
        camera.yo = camera.getY();
        camera.zo = camera.getZ();
        camera.setPos(camera.getX() + (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * s, camera.getY() + up * s,
                camera.getZ() + (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * s);
        camera.setYRot(mc.player.getYRot());
        camera.setXRot(mc.player.getXRot());

        mc.player.input.keyPresses = Input.EMPTY;
        ((InputAccessor) mc.player.input).dradanor$setMovementVector(Vec2.ZERO);
    }
}
