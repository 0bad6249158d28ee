// Stand-in for brigadier's CommandContext, written from this project's callers, not from Mojang's code.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(final S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(final String name, final Class<V> type) {
        return type.cast(arguments.get(name));
    }

    public void putArgument(final String name, final Object value) {
        arguments.put(name, value);
    }
}
