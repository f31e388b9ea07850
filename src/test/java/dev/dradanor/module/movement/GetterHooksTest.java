package dev.dradanor.module.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE;

import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The getters the game's mixins read, called as the mixins call them. */
class GetterHooksTest extends MoveTest {

    private static BlockState state(Block block) {
        return block.defaultBlockState();
    }

    @Test
    void antiKnockBackKeepsItsShareOfHitsAndExplosions() {
        AntiKnockBackModule kb = host.modules().get(AntiKnockBackModule.class);
        Vec3 hit = new Vec3(1, 0.5, 1);
        Vec3 blast = new Vec3(2, 1, 2);
        host.player.setDeltaMovement(0.1, 0, 0.1);
        assertVec(hit, kb.modifyVelocity(hit));
        kb.setEnabled(true);
        assertVec(new Vec3(0.1, 0, 0.1), kb.modifyVelocity(hit));
        assertVec(Vec3.ZERO, kb.modifyExplosion(blast));
        set(kb, "Horizontal", 50);
        set(kb, "Vertical", 100);
        assertVec(new Vec3(0.55, 0.5, 0.55), kb.modifyVelocity(hit));
        assertVec(new Vec3(1, 1, 1), kb.modifyExplosion(blast));
        set(kb, "Hits", false);
        set(kb, "Explosions", false);
        assertVec(hit, kb.modifyVelocity(hit));
        assertVec(blast, kb.modifyExplosion(blast));
    }

    @Test
    void antiWebAndAvoidPickTheirBlocks() {
        AntiWebModule web = host.modules().get(AntiWebModule.class);
        assertFalse(web.ignores(state(Blocks.COBWEB)));
        web.setEnabled(true);
        assertTrue(Stream.of(Blocks.COBWEB, Blocks.SWEET_BERRY_BUSH, Blocks.POWDER_SNOW).allMatch(b -> web.ignores(state(b))));
        assertFalse(web.ignores(state(Blocks.STONE)));
        set(web, "Cobweb", false);
        assertFalse(web.ignores(state(Blocks.COBWEB)));
        AvoidModule avoid = host.modules().get(AvoidModule.class);
        assertTrue(Stream.of(Blocks.CACTUS, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.LAVA, Blocks.SWEET_BERRY_BUSH, Blocks.WITHER_ROSE)
                .allMatch(b -> avoid.shouldBlock(state(b))));
        assertFalse(Stream.of(Blocks.POWDER_SNOW, Blocks.COBWEB, Blocks.STONE, Blocks.WATER).anyMatch(b -> avoid.shouldBlock(state(b))));
        set(avoid, "Fire", false);
        set(avoid, "Cobweb", true);
        assertFalse(avoid.shouldBlock(state(Blocks.SOUL_FIRE)));
        assertTrue(avoid.shouldBlock(state(Blocks.COBWEB)));
    }

    @Test
    void highJumpMultipliesOnlyWhileEnabledAndTimerReadsItsSpeed() {
        HighJumpModule jump = host.modules().get(HighJumpModule.class);
        assertEquals(1.0f, jump.multiplier());
        jump.setEnabled(true);
        set(jump, "Multiplier", 2.5);
        assertEquals(2.5f, jump.multiplier());
        TimerModule timer = host.modules().get(TimerModule.class);
        set(timer, "Speed", 2);
        assertEquals(2f, timer.getMultiplier());
    }

    @Test
    void jesusMakesFluidsBelowSolidAndLavaUnlessItIsSafe() {
        JesusModule jesus = host.modules().get(JesusModule.class);
        BlockPos below = new BlockPos(0, 63, 0);
        BlockPos beside = new BlockPos(1, 64, 0);
        assertFalse(jesus.isSolid(state(Blocks.WATER), below));
        jesus.setEnabled(true);
        assertTrue(jesus.isSolid(state(Blocks.WATER), below));
        assertFalse(jesus.isSolid(state(Blocks.WATER), beside) || jesus.isSolid(state(Blocks.STONE), below));
        assertTrue(jesus.isSolid(state(Blocks.LAVA), beside));
        host.press(GLFW_KEY_LEFT_SHIFT);
        assertFalse(jesus.isSolid(state(Blocks.WATER), below));
        assertTrue(jesus.isSolid(state(Blocks.LAVA), below));
        host.mc.options.keyShift.setDown(false);
        set(jesus, "Dip If Fire Resistant", true);
        host.player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1000));
        assertFalse(jesus.isSolid(state(Blocks.LAVA), beside));
        assertTrue(jesus.isSolid(state(Blocks.LAVA), below));
        set(jesus, "Water", JesusModule.Mode.IGNORE);
        assertFalse(jesus.isSolid(state(Blocks.WATER), below));
    }

    @Test
    void levitationControlRisesSinksOrHovers() {
        LevitationControlModule control = host.enable(LevitationControlModule.class);
        host.player.setDeltaMovement(0.1, 0.5, 0);
        control.afterTravel();
        assertEquals(0.5, vy());
        host.player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 100));
        control.afterTravel();
        assertVec(new Vec3(0.1, 0, 0), host.player.getDeltaMovement());
        host.press(GLFW_KEY_SPACE);
        control.afterTravel();
        assertEquals(0.3, vy());
        host.mc.options.keyJump.setDown(false);
        host.press(GLFW_KEY_LEFT_SHIFT);
        control.afterTravel();
        assertEquals(-0.3, vy());
        control.setEnabled(false);
        host.player.setDeltaMovement(0, 0.5, 0);
        control.afterTravel();
        assertEquals(0.5, vy());
    }

    @Test
    void noPushAndNoSlowAnswerPerOptionWhileEnabled() {
        NoPushModule push = host.modules().get(NoPushModule.class);
        NoSlowModule slow = host.modules().get(NoSlowModule.class);
        assertFalse(push.entities() || push.liquids() || push.blocks() || slow.items() || slow.blocks());
        push.setEnabled(true);
        slow.setEnabled(true);
        assertTrue(push.entities() && push.liquids() && push.blocks() && slow.items() && slow.blocks());
        set(push, "Liquids", false);
        set(slow, "Items", false);
        assertTrue(push.entities() && !push.liquids() && push.blocks() && !slow.items() && slow.blocks());
    }

    @Test
    void phaseHoldsYouInTheBlockOnlyInPearlMode() {
        PhaseModule phase = host.modules().get(PhaseModule.class);
        assertFalse(phase.holdInBlock());
        phase.setEnabled(true);
        assertTrue(phase.holdInBlock());
        set(phase, "Mode", PhaseModule.Mode.CLIP);
        assertFalse(phase.holdInBlock());
    }

    @Test
    void safeWalkStopsAtEdgesDeeperThanTheFallDistance() {
        SafeWalkModule safe = host.modules().get(SafeWalkModule.class);
        assertFalse(safe.shouldClip());
        safe.setEnabled(true);
        assertTrue(safe.shouldClip());
        set(safe, "Fall Distance", 3);
        assertFalse(safe.shouldClip());
        airborne(68);
        assertTrue(safe.shouldClip());
        host.player.setPos(30.5, 64, 0.5);
        assertTrue(safe.shouldClip());
    }
}
