package dev.dradanor.module.utility;

public class AutoHugModule extends ChatLinesModule {

    public AutoHugModule() {
        super("Auto Hug", "Sends a nearby player a hug", "*hugs you*;*gives you a big hug*;*squeezes you tight*");
    }
}
