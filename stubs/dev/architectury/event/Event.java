// Stand-in for Architectury's Event: a list of listeners of one kind.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;

/** Listeners, called in the order they registered. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    public List<T> listeners() { return listeners; }
}
