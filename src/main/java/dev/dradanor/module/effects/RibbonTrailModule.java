package dev.dradanor.module.effects;

public class RibbonTrailModule extends PlayerFxModule {

    public RibbonTrailModule() {
        super("Ribbon Trail", "A ribbon trailing behind the wearer");
    }
}
