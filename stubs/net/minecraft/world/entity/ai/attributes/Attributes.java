// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * Direct holders here; the game's are registry references.
     */
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("attribute.name.armor", 0.0));
    public static final Holder<Attribute> ARMOR_TOUGHNESS = Holder.direct(new Attribute("attribute.name.armor_toughness", 0.0));
    public static final Holder<Attribute> STEP_HEIGHT = Holder.direct(new Attribute("attribute.name.step_height", 0.6));

    private Attributes() {}
}
