package dev.dradanor.mixin;

import java.util.List;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The passes of a post-effect chain, in order. */
@Mixin(PostChain.class)
public interface PostEffectProcessorAccessor {
    @Accessor("passes")
    List<PostPass> dradanor$getPasses();
}
