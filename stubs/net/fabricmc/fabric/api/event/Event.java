// Stand-in for Fabric's net.fabricmc.fabric.api.event.Event: a list of listeners called through one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

/**
 * Listeners are kept in an array; {@link #invoker()} returns a listener built by the event's combiner
 * over the listeners registered so far, so calling it calls each of them in order.
 */
public class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> combiner;
    private T[] listeners;
    private volatile T invoker;

    @SuppressWarnings("unchecked")
    public Event(Class<T> type, Function<T[], T> combiner) {
        this.type = type;
        this.combiner = combiner;
        this.listeners = (T[]) Array.newInstance(type, 0);
        this.invoker = combiner.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }

    @SuppressWarnings("unchecked")
    public synchronized void register(T listener) {
        T[] more = (T[]) Array.newInstance(type, listeners.length + 1);
        System.arraycopy(listeners, 0, more, 0, listeners.length);
        more[listeners.length] = listener;
        listeners = more;
        invoker = combiner.apply(more);
    }
}
