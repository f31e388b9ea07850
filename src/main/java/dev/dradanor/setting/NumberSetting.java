package dev.dradanor.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A number held to its range and snapped to its step, edited with a slider. */
public class NumberSetting extends Setting<Double> {

    private final double min;
    private final double max;
    private final double step;

    public NumberSetting(String name, String description, double defaultValue, double min, double max, double step) {
        super(name, description, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    /** Clamps to the range, then snaps to the nearest step counted from the minimum. */
    @Override
    public void set(Double value) {
        double v = Math.max(min, Math.min(max, value));
        if (step > 0) v = Math.min(max, min + Math.round((v - min) / step) * step);
        // Rounded to the step's decimals so 0.1 steps don't drift into 0.30000000000000004.
        super.set(Math.round(v * 1e6) / 1e6);
    }

    public int getInt() { return (int) Math.round(get()); }

    public float getFloat() { return get().floatValue(); }

    public double getMin() { return min; }

    public double getMax() { return max; }

    public double getStep() { return step; }

    @Override
    public JsonElement toJson() { return new JsonPrimitive(get()); }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsDouble()); }
}
