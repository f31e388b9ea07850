package dev.dradanor.module.utility;

public class AutoMoanModule extends ChatLinesModule {

    public AutoMoanModule() {
        super("Auto Moan", "Moans at a nearby player", "ahh~;mmh~;ohh~");
    }
}
