package dev.dradanor.module.effects;

public class SkyLanternsModule extends SkyFxModule {

    public SkyLanternsModule() {
        super("Sky Lanterns", "Paper lanterns rising into the night sky");
    }
}
