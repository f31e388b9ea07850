// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: holds the render-target pool post effects borrow from.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.resource.CrossFrameResourcePool;
import dev.dradanor.mixin.GameRendererAccessor;

public class GameRenderer implements GameRendererAccessor {
    private final CrossFrameResourcePool resourcePool = new CrossFrameResourcePool();

    @Override
    public CrossFrameResourcePool dradanor$getPool() {
        return resourcePool;
    }
}
