package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.setting.EnumSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * An effect drawn on players: on yours, on your friends' too, or on every player.
 */
public abstract class PlayerFxModule extends FxModule {
    public enum ShowOn { YOU, FRIENDS, EVERYONE }

    /**
     * This stays null until showOnSetting() runs. wearers() only reads it for players other than
     * your own.
     */
    private EnumSetting<ShowOn> showOn;

    protected PlayerFxModule(String name, String description) {
        super(name, description, Category.EFFECTS);
    }

    /**
     * Adds the "Show On" setting; it has to be added before {@link #wearers} is used.
     */
    protected EnumSetting<ShowOn> showOnSetting() {
        showOn = add(new EnumSetting<>("Show On", "You, you and your friends, or every player", ShowOn.YOU));
        return showOn;
    }

    /**
     * The players this effect should be drawn on. Your own is included when the camera is
     * not in first person, or always when {@code selfAlways} is set.
     */
    protected List<Player> wearers(boolean selfAlways) {
        List<Player> result = new ArrayList<>();
        for (Player player : mc.level.players()) {
            if (player.isSpectator() || player.isInvisible() || player.isRemoved()) continue;

            // Your own player depends only on the camera, never on Show On.
            if (player == mc.player) {
                if (selfAlways || !mc.options.getCameraType().isFirstPerson()) result.add(player);
                continue;
            }

            if (showOn.is(ShowOn.YOU)) continue;
            if (showOn.is(ShowOn.FRIENDS) && !DradaNor.getFriends().isFriend(player)) continue;
            result.add(player);
        }
        return result;
    }

    /**
     * Put the matrix half a block above a player's neck, turned with the head's yaw and pitch.
     * The camera position is subtracted off the player's interpolated one.
     */
    protected static void toHead(PoseStack matrices, Player player, double camX, double camY, double camZ, float tickDelta) {
        double x = Mth.lerp(tickDelta, player.xOld, player.getX());
        double y = Mth.lerp(tickDelta, player.yOld, player.getY());
        double z = Mth.lerp(tickDelta, player.zOld, player.getZ());

        // The point sits 0.12 below eye height, which is where the neck pivot is taken to be.
        float eye = player.getEyeHeight(player.getPose()) - 0.12f;
        matrices.translate((float) (x - camX), (float) (y - camY) + eye, (float) (z - camZ));
        // The yaw is negated to match the PoseStack rotation direction. rotLerp takes the short
        // way across the ±180° wrap.
        matrices.mulPose(Axis.YP.rotationDegrees(-Mth.rotLerp(tickDelta, player.yHeadRotO, player.yHeadRot)));
        matrices.mulPose(Axis.XP.rotationDegrees(player.getViewXRot(tickDelta)));
        matrices.translate(0.0f, 0.5f, 0.0f);
    }

    /**
     * Put the matrix at a player's feet, turned with the body's yaw, and tilted when flying,
     * swimming or crouching.
     */
    protected static void toBody(PoseStack matrices, Player player, double camX, double camY, double camZ, float tickDelta) {
        double x = Mth.lerp(tickDelta, player.xOld, player.getX());
        double y = Mth.lerp(tickDelta, player.yOld, player.getY());
        double z = Mth.lerp(tickDelta, player.zOld, player.getZ());

        matrices.translate((float) (x - camX), (float) (y - camY), (float) (z - camZ));
        matrices.mulPose(Axis.YP.rotationDegrees(-Mth.rotLerp(tickDelta, player.yBodyRotO, player.yBodyRot)));

        if (player.isFallFlying() || player.isVisuallySwimming()) {
            // Translating, rotating, then translating back tilts the body about a point 0.3 above
            // the feet. Adding 90 to the pitch lays it flat.
            matrices.translate(0.0f, 0.3f, 0.0f);
            matrices.mulPose(Axis.XP.rotationDegrees(90 + player.getViewXRot(tickDelta)));
            matrices.translate(0.0f, -0.3f, 0.0f);
        } else if (player.isCrouching()) {
            // Lower and lean forward while crouching.
            matrices.translate(0.0f, -0.2f, 0.0f);
            // The net drop is 0.2. The 28° lean pivots 0.75 above the lowered feet.
            matrices.translate(0.0f, 0.75f, 0.0f);
            matrices.mulPose(Axis.XP.rotationDegrees(28));
            matrices.translate(0.0f, -0.75f, 0.0f);
        }
    }
}
