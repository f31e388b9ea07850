package dev.dradanor.module.utility;

public class HeadpatModule extends ChatLinesModule {

    public HeadpatModule() {
        super("Headpat", "Headpats a nearby player", "*pats your head*;*headpats you*;good job~");
    }
}
