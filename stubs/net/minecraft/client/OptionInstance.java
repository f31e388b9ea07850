// Stand-in for Minecraft's net.minecraft.client.OptionInstance: one option value (e.g. the field of view).
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
