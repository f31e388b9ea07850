package dev.dradanor.module.utility;

public class AutoMeowModule extends ChatLinesModule {

    public AutoMeowModule() {
        super("Auto Meow", "Meows at a nearby player", "meow;mrrp;nya~");
    }
}
