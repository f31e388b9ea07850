package dev.dradanor.setting;

import com.google.gson.JsonElement;
import java.util.function.BooleanSupplier;

/** A named, described value of a module, shown in the ClickGUI and saved between runs. */
public abstract class Setting<T> {

    private final String name;
    private final String description;
    private T value;
    private BooleanSupplier visibility = () -> true;

    protected Setting(String name, String description, T defaultValue) {
        this.name = name;
        this.description = description;
        this.value = defaultValue;
    }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public T get() { return value; }

    public void set(T value) { this.value = value; }

    /**
     * Shows this setting only while the condition holds. Returns this setting as the caller's type,
     * so {@code add(new NumberSetting(...)).visibleWhen(...)} still assigns to a NumberSetting.
     */
    @SuppressWarnings("unchecked")
    public <S extends Setting<T>> S visibleWhen(BooleanSupplier condition) {
        this.visibility = condition;
        return (S) this;
    }

    public boolean isVisible() { return visibility.getAsBoolean(); }

    public abstract JsonElement toJson();

    public abstract void fromJson(JsonElement json);
}
