// Stand-in for NeoForge's IEventBus, written from this project's callers, not from NeoForge's code.
// A listener gets the events of the type its Consumer takes, which typetools resolves as NeoForge's bus does.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public class IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    public <T> void addListener(final Consumer<T> listener) {
        final Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (eventType == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Could not resolve the event type of listener " + listener);
        }
        listeners.add(new Listener(eventType, listener));
    }

    @SuppressWarnings("unchecked")
    public void post(final Object event) {
        for (final Listener listener : listeners) {
            if (listener.eventType().isInstance(event)) {
                ((Consumer<Object>) listener.consumer()).accept(event);
            }
        }
    }

    private record Listener(Class<?> eventType, Consumer<?> consumer) {
    }
}
