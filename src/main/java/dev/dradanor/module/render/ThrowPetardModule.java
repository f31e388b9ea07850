package dev.dradanor.module.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dradanor.event.PacketEvent;
import dev.dradanor.event.Render3DEvent;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.util.FxRender;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Each throw of a throwable (see {@link TrajectoriesModule#isThrowable}) also throws a lit
 * firecracker along your view: a glowing fuse that arcs down and bursts with a bang when its
 * fuse runs out or it hits a block. Seen only by you.
 */
public class ThrowPetardModule extends Module {

    private static final double SPEED = 0.8;
    private static final double GRAVITY = 0.04;

    private static final class Petard {
        Vec3 pos;
        Vec3 velocity;
        int fuse;

        Petard(Vec3 pos, Vec3 velocity, int fuse) {
            this.pos = pos;
            this.velocity = velocity;
            this.fuse = fuse;
        }
    }

    private final NumberSetting fuse = add(new NumberSetting("Fuse", "Ticks until it bursts", 20, 5, 60, 1));
    private final BoolSetting sound = add(new BoolSetting("Sound", "Bang when it bursts", true));
    private final ColorSetting color = add(new ColorSetting("Color", "Fuse and burst colour", 0xFFFF5020));

    private final List<Petard> petards = new ArrayList<>();

    public ThrowPetardModule() {
        super("Throw Petard", "A firecracker effect when you throw", Category.COSMETIC);
    }

    @Override
    protected void onDisable() {
        petards.clear();
    }

    @Override
    public void onPacketSend(PacketEvent event) {
        if (event.getPacket() instanceof ServerboundUseItemPacket use && TrajectoriesModule.isThrowable(mc.player.getItemInHand(use.getHand()))) {
            // Sent from the game thread, as a right click is.
            petards.add(new Petard(mc.player.getEyePosition(), mc.player.getLookAngle().scale(SPEED), fuse.getInt()));
        }
    }

    @Override
    public void onTick() {
        Iterator<Petard> iterator = petards.iterator();
        while (iterator.hasNext()) {
            Petard petard = iterator.next();
            petard.pos = petard.pos.add(petard.velocity);
            petard.velocity = petard.velocity.scale(0.98).subtract(0, GRAVITY, 0);
            boolean hit = !mc.level.noCollision(new AABB(petard.pos, petard.pos).inflate(0.1));
            if (--petard.fuse <= 0 || hit) {
                burst(petard.pos);
                iterator.remove();
            }
        }
    }

    private void burst(Vec3 pos) {
        // Firework colours are RGB.
        FireworkExplosion explosion = new FireworkExplosion(FireworkExplosion.Shape.BURST,
                IntList.of(color.get() & 0xFFFFFF), IntList.of(0xFFFFFF), false, true);
        mc.level.createFireworks(pos.x, pos.y, pos.z, 0, 0, 0, List.of(explosion));
        if (sound.get()) mc.level.playLocalSound(pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.5f, 1.6f, false);
    }

    @Override
    public void onRender3D(Render3DEvent event) {
        if (petards.isEmpty()) return;
        VertexConsumer glow = FxRender.textured(event, FxRender.GLOW, true, false);
        for (Petard petard : petards) {
            // The fuse flickers.
            float size = 0.2f + 0.1f * (float) Math.sin(petard.fuse * 2.0);
            FxRender.glow(event, glow, petard.pos, size, color.get());
        }
    }
}
