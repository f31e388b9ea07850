package dev.dradanor.module;

/** The ClickGUI's tabs, in the order they are laid out. */
public enum Category {
    ATTACK, LEGIT, PROTECT,
    BASIC, RAGE, BUILD,
    COSMETIC, ESP, EFFECTS, TARGETS, SKY,
    PLAYER, WORLD, AUTO, MISC,
    ELEMENTS, THEME;

    /** The tab title, e.g. {@code ATTACK} → {@code Attack}. */
    public String getDisplayName() {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
