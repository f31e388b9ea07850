package dev.dradanor.module.utility;

public class AutoFlirtModule extends ChatLinesModule {

    public AutoFlirtModule() {
        super("Auto Flirt", "Sends a nearby player a flirty line", "are you a totem? you keep me alive;you must be an end crystal, you blew me away;is your name wifi? i feel a connection");
    }
}
