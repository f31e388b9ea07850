package dev.dradanor.util;

/** Measures the time since it was last reset; a timer never reset counts as long passed. */
public class Timer {

    private long start = Long.MIN_VALUE;

    /** Whether at least {@code millis} milliseconds went by since the last {@link #reset()}. */
    public boolean passed(double millis) {
        if (start == Long.MIN_VALUE) return true;
        return (System.nanoTime() - start) / 1_000_000.0 >= millis;
    }

    /** Starts counting again from now. */
    public void reset() {
        start = System.nanoTime();
    }
}
