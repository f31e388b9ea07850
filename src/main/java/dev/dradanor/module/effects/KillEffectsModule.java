/*
 * Each tick stamps every current target with the wall-clock time in engaged, then sweeps engaged.
 * An entity that is dead or at zero health fires play and is dropped. One that was removed from
 * the world, or not stamped for more than ENGAGE_MEMORY milliseconds, is forgotten. play spawns
 * the chosen effect and sound through the client level. Only SOUL leaves state behind: a Soul
 * record that onRender3D draws as a rising haze with a core and spiralling sparks until soulTime
 * seconds have passed. Engagement is timed in milliseconds and souls in nanoseconds.
 */
package dev.dradanor.module.effects;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.Render3DEvent;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.phys.Vec3;

/**
 * Watches who you were fighting and plays something at the point they died.
 *
 * <p>There is no "you killed them" event on the client, so this watches health instead. If their
 * health hits zero on your screen while you were recently engaged, it counts as yours (even if
 * someone else nearby landed the blow).
 */
public class KillEffectsModule extends TargetFxModule {

    public enum Effect { SOUL, LIGHTNING, FIREWORK, EXPLOSION, TOTEM, HEARTS }
    /**
     * NONE maps to a null SoundEvent in play, so nothing is played.
     */
    public enum Sound { NONE, THUNDER, LEVEL_UP, BELL, CHALLENGE, ORB }

    /** How recently you have to have fought them for their death to count as yours. */
    private static final long ENGAGE_MEMORY = 3000;

    private final EnumSetting<Effect> effect = add(new EnumSetting<>("Effect", "What plays where they died", Effect.SOUL));
    /**
     * Read as the soul's total lifetime in onRender3D; progress is age divided by this value.
     */
    private final NumberSetting soulTime = add(new NumberSetting("Soul Time", "Seconds the soul takes to rise", 2.0, 0.5, 5.0, 0.1)).visibleWhen(() -> effect.is(Effect.SOUL));
    private final EnumSetting<Sound> sound = add(new EnumSetting<>("Sound", "Sound played on a kill", Sound.LEVEL_UP));
    private final BoolSetting particles = add(new BoolSetting("Soul Particles", "Vanilla soul particles burst out too", true)).visibleWhen(() -> effect.is(Effect.SOUL));
    private final Palette palette = palette(0xFFFF77C8, 0xFFFFFFFF);
    /**
     * Passed as the last argument to every FxRender.textured call for the soul.
     */
    private final BoolSetting throughWalls = targetSettings();

    /**
     * height is the bounding-box height at death; start is a System.nanoTime stamp.
     */
    private record Soul(Vec3 pos, float height, long start) {}

    /**
     * Value is the millisecond time of the last tick the entity was among targets().
     */
    private final Map<LivingEntity, Long> engaged = new HashMap<>();
    private final List<Soul> souls = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Decremented for each bolt, so every spawned bolt gets its own negative id.
     */
    private int nextLightningId = -300_000;

    public KillEffectsModule() {
        super("Kill Effects", "Effects when someone you were fighting dies");
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        engaged.clear();
        souls.clear();
    }

    @Override
    public void onTick() {
        long now = System.currentTimeMillis();
        // Stamping before the sweep means a current target can never expire in the same tick.
        for (LivingEntity target : targets()) engaged.put(target, now);

        Iterator<Map.Entry<LivingEntity, Long>> iterator = engaged.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LivingEntity, Long> entry = iterator.next();
            LivingEntity entity = entry.getKey();

            // Death is checked before expiry, so a target whose entry would lapse this tick still
            // counts; removing it makes play run once per death.
            if (entity.isDeadOrDying() || entity.getHealth() <= 0) {
                play(entity);
                iterator.remove();
                continue;
            }
            // Forget someone who left or whom we stopped fighting.
            if (entity.isRemoved() || now - entry.getValue() > ENGAGE_MEMORY) iterator.remove();
        }
    }

    private void play(LivingEntity entity) {
        Vec3 pos = entity.position();
        double x = pos.x, y = pos.y, z = pos.z;
        float height = entity.getBbHeight();

        switch (effect.get()) {
            case SOUL -> {
                // Only SOUL adds state; the other effects are fire-and-forget.
                souls.add(new Soul(pos, height, System.nanoTime()));
                if (particles.get()) {
                    // 25 particles with Gaussian horizontal scatter (standard deviation 0.3) over
                    // the body's height, each drifting up at 0.05 to 0.1.
                    for (int i = 0; i < 25; i++) {
                        mc.level.addParticle(ParticleTypes.SOUL,
                            x + random.nextGaussian() * 0.3, y + random.nextDouble() * height, z + random.nextGaussian() * 0.3,
                            random.nextGaussian() * 0.02, 0.05 + random.nextDouble() * 0.05, random.nextGaussian() * 0.02);
                    }
                }
            }
            case LIGHTNING -> {
                // Client-side, visual only, deals no damage.
                var bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, mc.level);
                bolt.setId(nextLightningId--);
                bolt.snapTo(pos);
                bolt.setVisualOnly(true);
                mc.level.addEntity(bolt);
            }
            case FIREWORK -> {
                // The mask strips the alpha byte, leaving three RGB colours taken at 0, 0.33 and
                // 0.66 along the palette.
                IntList colors = IntList.of(palette.at(0f) & 0xFFFFFF, palette.at(0.33f) & 0xFFFFFF, palette.at(0.66f) & 0xFFFFFF);
                var burst = new FireworkExplosion(FireworkExplosion.Shape.LARGE_BALL, colors, IntList.of(0xFFFFFF), true, true);
                // Fired half a block above the head, with zero velocity.
                mc.level.createFireworks(x, y + height + 0.5, z, 0, 0, 0, List.of(burst));
            }
            // A single emitter at mid-body height.
            case EXPLOSION -> mc.level.addParticle(ParticleTypes.EXPLOSION_EMITTER, x, y + height / 2f, z, 0, 0, 0);
            case TOTEM -> {
                // 60 particles from mid-body, each with Gaussian sideways speed and upward speed
                // from 0 to 0.6.
                for (int i = 0; i < 60; i++) {
                    mc.level.addParticle(ParticleTypes.TOTEM_OF_UNDYING, x, y + height / 2f, z,
                        random.nextGaussian() * 0.5, random.nextDouble() * 0.6, random.nextGaussian() * 0.5);
                }
            }
            case HEARTS -> {
                for (int i = 0; i < 20; i++) {
                    // 20 hearts start 0.3 above a random point on the body and rise at 0.1.
                    mc.level.addParticle(ParticleTypes.HEART,
                        x + random.nextGaussian() * 0.4, y + random.nextDouble() * height + 0.3, z + random.nextGaussian() * 0.4,
                        0, 0.1, 0);
                }
            }
        }

        // The switch covers every Sound value; only NONE yields null.
        SoundEvent event = switch (sound.get()) {
            case NONE -> null;
            case THUNDER -> SoundEvents.LIGHTNING_BOLT_THUNDER;
            case LEVEL_UP -> SoundEvents.PLAYER_LEVELUP;
            case BELL -> SoundEvents.BELL_BLOCK;
            case CHALLENGE -> SoundEvents.UI_TOAST_CHALLENGE_COMPLETE;
            case ORB -> SoundEvents.EXPERIENCE_ORB_PICKUP;
        };
        // Volume 0.7 and pitch 1, played at the death position.
        if (event != null) mc.level.playLocalSound(x, y, z, event, SoundSource.PLAYERS, 0.7f, 1f, false);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        // Nothing is drawn or pruned while there are no souls.
        if (souls.isEmpty()) return;
        long now = System.nanoTime();
        double duration = soulTime.get();
        // The >= test keeps every drawn soul's progress below 1.
        souls.removeIf(soul -> (now - soul.start) / 1e9 >= duration);

        // A bright diffuse haze first, drawn under the wisps.
        VertexConsumer light = FxRender.textured(event, FxRender.GLOW, true, throughWalls.get());
        for (Soul soul : souls) {
            double progress = (now - soul.start) / 1e9 / duration;
            // The centre starts at mid-body and rises 3.5 blocks over the lifetime; height 1.8 at
            // progress 0.5 gives 0.9 + 1.75 = 2.65 above the feet.
            Vec3 center = soul.pos.add(0, soul.height * 0.5 + progress * 3.5, 0);
            // The haze uses half of the fade curve's opacity.
            FxRender.glow(event, light, center, 0.9f, FxRender.fade(palette.at(0f), fadeAt(progress) * 0.5f));
        }

        // Drawn in a second pass after every haze, so cores and sparks lie over all of them.
        VertexConsumer core = FxRender.textured(event, FxRender.GLOW, false, throughWalls.get());
        // Computed once, since it does not depend on the soul.
        int coreColor = FxRender.lighten(palette.at(0f), 0.5f);
        for (Soul soul : souls) {
            double progress = (now - soul.start) / 1e9 / duration;
            float fade = fadeAt(progress);
            Vec3 center = soul.pos.add(0, soul.height * 0.5 + progress * 3.5, 0);

            // A white hot core, then sparks spiralling outward so it reads as something having
            // been released rather than a lit torch.
            FxRender.glow(event, core, center, 0.32f, FxRender.fade(coreColor, fade));
            // Six spirals of eight sparks each make 48 glows per soul.
            for (int spiral = 0; spiral < 6; spiral++) {
                for (int spark = 0; spark < 8; spark++) {
                    // Each spark trails the one before it by 0.04 in t, forming a tail.
                    double t = progress * 6.0 - spark * 0.04;
                    // Spirals are offset by π/3, so the six start 60 degrees apart.
                    double angle = t * 3.0 + spiral * Math.PI / 3.0;
                    // The radius shrinks from 0.55 to 0.22 as progress reaches 1.
                    double spread = 0.55 * (1.0 - progress * 0.6);
                    // t/6 × 3.5 equals progress × 3.5, so sparks rise with the centre; each spiral
                    // sits 0.12 higher than the last.
                    double y = soul.height * 0.2 + (t / 6.0) * 3.5 + spiral * 0.12;
                    // Size tapers from 0.09 for the lead spark to 0.09 × 1/8 for the last.
                    float size = 0.09f * (1f - spark / 8f);
                    Vec3 pos = soul.pos.add(Math.cos(angle) * spread, y, Math.sin(angle) * spread);
                    FxRender.glow(event, core, pos, size, FxRender.fade(palette.at(spiral / 6f), fade * (1f - spark / 8f)));
                }
            }
        }
    }

    /**
     * Ramps from 0 to 1 over the first 15% of progress, then falls linearly to 0 at 1; both
     * progress 0.075 and 0.575 give 0.5.
     */
    private static float fadeAt(double progress) {
        return (float) (progress < 0.15 ? progress / 0.15 : 1.0 - (progress - 0.15) / 0.85);
    }
}
