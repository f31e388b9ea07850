package dev.dradanor.module.effects;

public class SkySwirlsModule extends SkyFxModule {

    public SkySwirlsModule() {
        super("Sky Swirls", "Slow swirls of light across the sky");
    }
}
