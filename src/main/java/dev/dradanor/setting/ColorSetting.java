package dev.dradanor.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** An ARGB colour with editable channels and an alpha (opacity) slider. */
public class ColorSetting extends Setting<Integer> {

    public ColorSetting(String name, String description, int defaultArgb) {
        super(name, description, defaultArgb);
    }

    /** Returns the channel at the given bit shift (24 = alpha, 16 = red, 8 = green, 0 = blue) in the 0–255 range. */
    public int getChannel(int shift) {
        return (get() >>> shift) & 0xFF;
    }

    /** Replaces a single channel, keeping the other three intact. */
    public void setChannel(int shift, int value) {
        // Clamped so an out-of-range value can't spill into the neighbouring channels.
        int v = Math.max(0, Math.min(255, value));
        set((get() & ~(0xFF << shift)) | (v << shift));
    }

    /** The alpha channel. */
    public int getAlpha() { return getChannel(24); }

    /**
     * Returns a new ARGB value with the clamped alpha; the stored colour is left unchanged.
     */
    public int withAlpha(int alpha) {
        return (get() & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    @Override
    public JsonElement toJson() {
        // Written without leading zeros, e.g. 0x00FF0000 becomes "ff0000".
        return new JsonPrimitive(Integer.toHexString(get()));
    }

    /**
     * Parsed as a long because hex with alpha of 0x80 or more, like "ffff77c8", overflows int; the
     * cast keeps the low 32 bits.
     */
    @Override
    public void fromJson(JsonElement json) {
        set((int) Long.parseLong(json.getAsString(), 16));
    }
}
