/*
 * Draws a ring of textured, spinning discs orbiting each selected player. Each frame, onRender3D
 * first builds one Placed record per coin per player, holding its orbit position and spin angle.
 * It then makes up to three passes over that list: rims into one coloured buffer, faces grouped by
 * coin image, and an optional glow trail sampled from earlier points on the same orbit. face
 * applies the same camera-relative move and spin in both the rim and face passes, so the two line
 * up.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Spinning coins circling the player. Mixed rotates through every coin. */
public class CryptoOrbitModule extends PlayerFxModule {

    /** Which coin circles the player. {@code texture} is null only for Mixed, which alternates them all. */
    public enum Coin {
        /**
         * Mixed has no image and no colour, so it is never placed itself; onRender3D swaps in an
         * entry from REAL for each coin instead.
         */
        MIXED(null, 0),
        BITCOIN("bitcoin", 0xFFF7931A),
        ETHEREUM("ethereum", 0xFF627FEA),
        DOGECOIN("dogecoin", 0xFFC2A633),
        LITECOIN("litecoin", 0xFF345D9D),
        MONERO("monero", 0xFFFF6600),
        SOLANA("solana", 0xFF9945FF),
        FEMCOIN("femcoin", 0xFFFF77C8);

        private final Identifier texture;
        private final int color;

        Coin(String textureName, int color) {
            // A name of x gives the path textures/fx/coin_x.png in the dradanor namespace.
            this.texture = textureName == null ? null : Identifier.fromNamespaceAndPath("dradanor", "textures/fx/coin_" + textureName + ".png");
            this.color = color;
        }
    }

    /**
     * Mixed gives coin i the entry REAL[i % 7], so with Count 9, coins 7 and 8 repeat the first
     * two entries. The face pass walks only this array, so a coin type left out of it would get
     * its rim but never its faces.
     */
    private static final Coin[] REAL = {Coin.BITCOIN, Coin.ETHEREUM, Coin.DOGECOIN, Coin.SOLANA, Coin.MONERO, Coin.LITECOIN, Coin.FEMCOIN};
    /**
     * Each segment is one quad spanning 18 degrees of the rim.
     */
    private static final int RIM_SEGMENTS = 20;
    /**
     * Used as a fraction of the half-size: with Size 0.30, s is 0.15 and the back face sits 0.15 ×
     * 0.12 × 2 = 0.036 behind the front.
     */
    private static final float THICKNESS = 0.12f;

    private final EnumSetting<Coin> coin = add(new EnumSetting<>("Coin", "Which coin orbits you; Mixed cycles through all of them", Coin.MIXED));

    /**
     * orbit divides the full turn by this count to space the coins evenly.
     */
    private final NumberSetting count = add(new NumberSetting("Count", "How many coins", 5, 1, 14, 1));
    private final NumberSetting radius = add(new NumberSetting("Radius", "How far out they orbit", 0.95, 0.4, 3.0, 0.05));
    private final NumberSetting height = add(new NumberSetting("Height", "How high up you they orbit", 1.0, 0.0, 2.2, 0.05));
    private final NumberSetting speed = add(new NumberSetting("Speed", "How fast they go round; negative goes the other way", 0.8, -4.0, 4.0, 0.05));
    private final NumberSetting size = add(new NumberSetting("Size", "How big each coin is", 0.30, 0.08, 0.7, 0.01));
    private final NumberSetting spin = add(new NumberSetting("Spin", "How fast each coin spins on itself", 1.5, 0.0, 6.0, 0.1));
    private final NumberSetting tilt = add(new NumberSetting("Tilt", "Tips the orbit over, in degrees", 14.0, 0.0, 60.0, 1.0));
    private final NumberSetting bob = add(new NumberSetting("Bob", "How much they float up and down", 0.08, 0.0, 0.5, 0.01));
    private final BoolSetting sparkles = add(new BoolSetting("Sparkles", "A glittering trail behind each coin", true));
    private final EnumSetting<ShowOn> showOn = showOnSetting();

    public CryptoOrbitModule() {
        super("Crypto Orbit", "Crypto coins orbit round you");
    }

    @Override
    public String getInfo() {
        return coin.getDisplayName();
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // Time and tick delta are read once, so every coin and trail point in this frame uses the
        // same clock.
        float tickDelta = tickDelta();
        double now = time();
        int n = count.getInt();

        // Current coin position and spin first, so the sparkles can trail behind with the same numbers.
        List<Placed> coins = new ArrayList<>();
        for (Player player : wearers(true)) {
            Vec3 feet = player.getPosition(tickDelta);
            for (int i = 0; i < n; i++) {
                Coin type = coin.is(Coin.MIXED) ? REAL[i % REAL.length] : coin.get();
                // The spin angle in radians is now × Spin × 2 plus 0.9 per coin, so coins do not
                // turn in unison; at Spin 1.5 and now 2 s, coin 1 is at 6.0 + 0.9 = 6.9.
                coins.add(new Placed(type, feet, i, feet.add(orbit(i, n, now)), (float) (now * spin.get() * 2.0 + i * 0.9)));
            }
        }
        // Nothing to draw when no player is listed.
        if (coins.isEmpty()) return;

        // Half the Size setting, so each face spans -s to s and its full width equals Size.
        float s = size.getFloat() / 2f;
        // The front face lies at z 0 and the back face at this negative z, making the coin Size ×
        // THICKNESS deep.
        float back = -s * THICKNESS * 2f;
        Vec3 cam = event.camera().pos;
        PoseStack matrices = event.matrices();

        VertexConsumer rims = FxRender.quads(event, false, false);
        for (Placed placed : coins) {
            matrices.pushPose();
            face(matrices, placed, cam);
            var pose = matrices.last();

            int dark = FxRender.darken(placed.type.color, 0.35f);
            int light = FxRender.lighten(placed.type.color, 0.2f);
            // The rim circle sits just inside the half-width, so it stays within the square face
            // images.
            float edge = s * 0.97f;
            for (int k = 0; k < RIM_SEGMENTS; k++) {
                double a1 = 2 * Math.PI * k / RIM_SEGMENTS;
                double a2 = 2 * Math.PI * (k + 1) / RIM_SEGMENTS;
                float x1 = (float) Math.cos(a1) * edge, y1 = (float) Math.sin(a1) * edge;
                float x2 = (float) Math.cos(a2) * edge, y2 = (float) Math.sin(a2) * edge;
                // Alternating dark and light segments give the edge a ridged look.
                int c = (k % 2 == 0) ? dark : light;
                // Each quad joins two neighbouring rim points on the front plane to the same
                // points on the back plane.
                FxRender.quad(rims, pose, x1, y1, 0, c, x2, y2, 0, c, x2, y2, back, c, x1, y1, back, c);
            }
            matrices.popPose();
        }

        // One buffer per coin image, so a Mixed orbit binds each real texture once instead of once per coin.
        for (Coin type : REAL) {
            // The buffer is opened lazily, so an image no placed coin uses is never bound.
            VertexConsumer faces = null;
            for (Placed placed : coins) {
                if (placed.type != type) continue;
                if (faces == null) faces = FxRender.solid(event, type.texture);
                matrices.pushPose();
                face(matrices, placed, cam);
                var pose = matrices.last();

                // Front and back. The back faces the other way, so its image is mirrored.
                FxRender.textured(faces, pose, -s, -s, 0, 0, 1, 0xFFFFFFFF);
                FxRender.textured(faces, pose, s, -s, 0, 1, 1, 0xFFFFFFFF);
                FxRender.textured(faces, pose, s, s, 0, 1, 0, 0xFFFFFFFF);
                FxRender.textured(faces, pose, -s, s, 0, 0, 0, 0xFFFFFFFF);

                // The back quad lists the corners in the opposite order to the front, so it faces
                // away, and u runs from 0 at x = s to 1 at x = -s.
                FxRender.textured(faces, pose, s, -s, back, 0, 1, 0xFFFFFFFF);
                FxRender.textured(faces, pose, -s, -s, back, 1, 1, 0xFFFFFFFF);
                FxRender.textured(faces, pose, -s, s, back, 1, 0, 0xFFFFFFFF);
                FxRender.textured(faces, pose, s, s, back, 0, 0, 0xFFFFFFFF);
                matrices.popPose();
            }
        }

        if (!sparkles.get()) return;
        VertexConsumer glints = FxRender.textured(event, FxRender.GLOW, true, false);
        // Time gap between trail samples, with its divisor floored at 0.3 so Speed 0 does not
        // divide by zero; Speed 0.8 gives 0.1125 s and Speed 0.1 gives 0.3 s.
        double step = 0.09 / Math.max(0.3, Math.abs(speed.get()));
        for (Placed placed : coins) {
            for (int k = 1; k <= 6; k++) {
                // Sampling orbit at earlier times keeps the trail on the coin's path behind it, in
                // either direction, since orbit uses the signed speed.
                Vec3 trail = placed.feet.add(orbit(placed.index, n, now - k * step));
                // twinkle varies between 0.2 and 1.0.
                float twinkle = 0.6f + 0.4f * (float) Math.sin(now * 12.0 + k * 1.7 + placed.index);
                // Glints shrink from 0.8 s at k 1 to 0.3 s at k 6, while alpha falls from 0.55 ×
                // 6/7 ≈ 0.47 times twinkle.
                FxRender.glow(event, glints, trail, s * (0.9f - k * 0.1f),
                        FxRender.fade(placed.type.color, (1f - k / 7f) * 0.55f * twinkle));
            }
        }
    }

    /**
     * feet is kept so the trail can recompute earlier orbit points; pos and spin feed face.
     */
    private record Placed(Coin type, Vec3 feet, int index, Vec3 pos, float spin) {
    }

    /** Moves to the coin's spot relative to the camera, then spins it about the vertical axis. */
    private static void face(PoseStack matrices, Placed placed, Vec3 cam) {
        // Subtracting the camera in double before the float cast keeps precision when far from the
        // world origin.
        matrices.translate((float) (placed.pos.x - cam.x), (float) (placed.pos.y - cam.y), (float) (placed.pos.z - cam.z));
        // Turning about the vertical axis swings the coin edge-on and back round.
        matrices.mulPose(Axis.YP.rotation(placed.spin));
    }

    private Vec3 orbit(int i, int n, double now) {
        float r = radius.getFloat();
        double tiltRadians = Math.toRadians(tilt.get());
        // Coins are spaced 2π/n apart; with n 5, coin 1 leads coin 0 by 72 degrees.
        double angle = now * speed.get() * 2.0 + Math.PI * 2.0 * i / n;
        double x = Math.cos(angle) * r;
        double z = Math.sin(angle) * r;
        double y = height.get() + z * Math.sin(tiltRadians) + Math.sin(now * 2.2 + i * 1.3) * bob.get();
        return new Vec3(x, y, z * Math.cos(tiltRadians));
    }
}
