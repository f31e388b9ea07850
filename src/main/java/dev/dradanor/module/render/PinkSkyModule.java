/*
 * Recolours the frame towards one chosen colour through two independent hooks. modify is handed
 * each environment attribute value; for the sky, fog, cloud, sunrise/sunset, water-fog and
 * sky-light colours it returns a luminance-preserving blend computed by tint. gradeWorld runs the
 * "dradanor:pink" post chain over the main render target. Before building and executing a one-off
 * frame graph, it writes the colour and strength into the first pass's PinkConfig uniform buffer.
 * Both paths read the same colour setting. The strength setting covers five attributes,
 * worldStrength covers sky light, and everythingStrength feeds only the post pass.
 */
package dev.dradanor.module.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.dradanor.mixin.GameRendererAccessor;
import dev.dradanor.mixin.PostEffectPassAccessor;
import dev.dradanor.mixin.PostEffectProcessorAccessor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.Mc;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributes;

import org.lwjgl.system.MemoryStack;

/**
 * Recolours the world towards pink — sky, fog, clouds, sunsets — and optionally the whole frame.
 *
 * <p>Two layers. The environment attributes (sky / fog / clouds) are blended towards the target
 * colour while keeping their luminance. "Everything" runs a post-processing pass over the frame,
 * fed the target colour and its strength.
 */
public class PinkSkyModule extends Module {

    /**
     * Resource id of the post chain, looked up from the shader manager on every gradeWorld call.
     */
    private static final Identifier GRADE = Identifier.fromNamespaceAndPath("dradanor", "pink");

    /**
     * Only the RGB bytes are read: gradeWorld normalises them into the uniform, and tint keeps the
     * alpha of the value being tinted.
     */
    private final ColorSetting color = add(new ColorSetting("Color", "The colour to tint towards", 0xFFFF77C8));
    private final NumberSetting strength = add(new NumberSetting("Strength",
            "How far the sky, fog and clouds are tinted", 0.80, 0.0, 1.0, 0.05));
    private final BoolSetting everything = add(new BoolSetting("Everything",
            "Tint the whole world: blocks, grass, mobs, water", true));
    /**
     * Hiding this setting does not gate anything; gradeWorld itself also checks the everything
     * toggle.
     */
    private final NumberSetting everythingStrength = add(new NumberSetting("Everything Strength",
            "How pink the whole world gets", 0.75, 0.0, 1.0, 0.05)).visibleWhen(everything::get);
    private final BoolSetting sky = add(new BoolSetting("Sky", "Tint the sky", true));
    private final BoolSetting fog = add(new BoolSetting("Fog", "Tint the fog on the horizon", true));
    private final BoolSetting clouds = add(new BoolSetting("Clouds", "Tint the clouds", true));
    private final BoolSetting sunset = add(new BoolSetting("Sunset", "Tint sunrises and sunsets", true));
    private final BoolSetting water = add(new BoolSetting("Water Fog", "Tint the fog underwater", false));
    private final BoolSetting world = add(new BoolSetting("World Tint", "Tint the daylight falling on the world", false));
    private final NumberSetting worldStrength = add(new NumberSetting("World Strength",
            "How pink the daylight is", 0.35, 0.0, 1.0, 0.05)).visibleWhen(world::get);

    public PinkSkyModule() {
        super("Pink Sky", "Turns the sky and the whole world pink", Category.SKY);
    }

    /**
     * Runs the world-grading pass over the main render target, uploading the tint colour and
     * strength to the shader's {@code PinkConfig} uniform first.
     */
    public void gradeWorld() {
        // When any of these fail, nothing is uploaded and no pass runs, so the frame is left
        // untouched.
        if (!isEnabled() || !everything.get() || everythingStrength.get() <= 0.0) return;

        // A null chain, for example one that failed to load, makes the call a silent no-op.
        PostChain chain = mc.getShaderManager().getPostChain(GRADE, LevelTargetBundle.MAIN_TARGETS);
        if (chain == null) return;

        // Only the first pass of the chain receives the colour; the chain is expected to have at
        // least one pass.
        PostPass pass = ((PostEffectProcessorAccessor) chain).dradanor$getPasses().get(0);
        GpuBuffer buffer = ((PostEffectPassAccessor) pass).dradanor$getUniformBuffers().get("PinkConfig");
        if (buffer == null) return;

        int argb = color.get();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // One std140 vec4 of 16 bytes holds red, green and blue in 0–1 plus strength in w; the
            // default 0xFFFF77C8 at 0.75 becomes (1.0, 119/255, 200/255, 0.75).
            ByteBuffer data = Std140Builder.onStack(stack, 16)
                    .putVec4(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f,
                            everythingStrength.getFloat())
                    .get();
            // Written before the chain is added to the frame, so the pass reads this frame's
            // settings.
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(buffer.slice(), data);
        }

        RenderTarget main = Mc.mainRenderTarget();
        FrameGraphBuilder frame = new FrameGraphBuilder();
        // The main target is imported as an external resource under the chain's main id, so the
        // chain reads from and writes back into it.
        PostChain.TargetBundle targets =
                PostChain.TargetBundle.of(PostChain.MAIN_TARGET_ID, frame.importExternal("main", main));
        chain.addToFrame(frame, main.width, main.height, targets);

        // Executes at once, borrowing the game renderer's pool for any intermediate targets.
        frame.execute(((GameRendererAccessor) mc.gameRenderer).dradanor$getPool());
    }

    /** Blend each sky-adjacent colour towards the target, keeping its own luminance so it stays readable. */
    public Object modify(EnvironmentAttribute<?> attribute, Object value) {
        // Non-Integer values pass through untouched, because only packed colours can be tinted.
        if (!isEnabled() || !(value instanceof Integer argb)) return value;

        float amount;
        // Attributes are matched by identity against the constants, and each one is gated by its
        // own toggle.
        if (attribute == EnvironmentAttributes.SKY_COLOR) {
            amount = sky.get() ? strength.getFloat() : 0f;
        } else if (attribute == EnvironmentAttributes.FOG_COLOR) {
            amount = fog.get() ? strength.getFloat() : 0f;
        } else if (attribute == EnvironmentAttributes.CLOUD_COLOR) {
            amount = clouds.get() ? strength.getFloat() : 0f;
        } else if (attribute == EnvironmentAttributes.SUNRISE_SUNSET_COLOR) {
            amount = sunset.get() ? strength.getFloat() : 0f;
        } else if (attribute == EnvironmentAttributes.WATER_FOG_COLOR) {
            amount = water.get() ? strength.getFloat() : 0f;
        } else if (attribute == EnvironmentAttributes.SKY_LIGHT_COLOR) {
            // Sky light uses worldStrength, so daylight can be tinted less than the sky.
            amount = world.get() ? worldStrength.getFloat() : 0f;
        } else {
            // Any other attribute is returned as the same object.
            return value;
        }
        // At zero strength the original object is returned and the blend is skipped.
        return amount <= 0f ? value : tint(argb, color.get(), amount);
    }

    /**
     * Recolours {@code argb} towards {@code tint} at {@code strength}, preserving its luminance so an
     * already-bright sky stays bright rather than going flat. At 1.0 the result keeps the source's
     * brightness in the target's hue.
     */
    private static int tint(int argb, int tint, float strength) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;

        // Scaling the target so its luminance matches the source's keeps bright skies bright.
        // Example: source 0x78A7FF has luma ≈163 and target 0xFF77C8 has ≈169, so scale ≈0.965 and
        // the target becomes ≈(246,115,193); at strength 0.8 the result is (220,125,205).
        float brightness = luminance(r, g, b);
        // The floor of 1 avoids dividing by zero when the tint colour is black.
        float targetBrightness = Math.max(1f, luminance(tr, tg, tb));
        float scale = brightness / targetBrightness;

        // Min clamps a scaled channel that would overflow 255 when the source is brighter than the
        // target. Lerp between two in-range values stays in 0–255 for strength 0–1, and the int
        // cast truncates.
        int nr = (int) Mth.lerp(strength, r, Math.min(255f, tr * scale));
        int ng = (int) Mth.lerp(strength, g, Math.min(255f, tg * scale));
        int nb = (int) Mth.lerp(strength, b, Math.min(255f, tb * scale));
        // The source alpha is kept; only the colour channels change.
        return (argb & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
    }

    private static float luminance(int r, int g, int b) {
        // Rec. 601 luma weights, giving 0–255 for 8-bit channels.
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }
}
