package dev.dradanor.mixin;

import net.minecraft.client.Minecraft;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Clicks as the game's own mouse handling does, so the server sees an ordinary swing or use. */
@Mixin(Minecraft.class)
public interface MinecraftClientAccessor {
    @Invoker("startAttack")
    boolean dradanor$leftClick();

    @Invoker("startUseItem")
    void dradanor$rightClick();

    /** Fast Use clears the wait between uses of a held use key. */
    @Accessor("rightClickDelay")
    void dradanor$setRightClickDelay(int delay);
}
