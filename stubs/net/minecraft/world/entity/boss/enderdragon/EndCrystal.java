// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EndCrystal: an end crystal standing in the level.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EndCrystal extends Entity {
    public EndCrystal(Level level, double x, double y, double z) {
        super(EntityTypes.END_CRYSTAL, level);
        this.blocksBuilding = true;
        snapTo(new Vec3(x, y, z));
    }
}
