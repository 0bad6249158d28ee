// Stand-in for NeoForge's ModConfigSpec, written from this project's callers, not from NeoForge's code.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(final List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Sets every value from the loaded config, or back to its default where the config (or the value in it) is missing or invalid. */
    public void load(final UnmodifiableConfig config) {
        values.forEach(value -> value.load(config));
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(final String... comment) {
            // The comment text is dropped here; NeoForge keeps it and writes it above the value in
            // the config file.
            return this;
        }

        public BooleanValue define(final String path, final boolean defaultValue) {
            final BooleanValue value = new BooleanValue(path, defaultValue);
            values.add(value);
            return value;
        }

        /** A list whose loaded elements are kept only when the validator accepts them. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(final String path, final List<? extends T> defaultValue,
                                                                     final Supplier<T> newElementSupplier, final Predicate<Object> elementValidator) {
            final ConfigValue<List<? extends T>> value = new ConfigValue<>(path, defaultValue,
                    raw -> raw instanceof List<?> list ? (List<? extends T>) list.stream().filter(elementValidator).toList() : null);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(final String path, final T defaultValue, final Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Before load runs, this returns the default; NeoForge throws IllegalStateException
            // when a value is read before its config is loaded.
            return value;
        }

        void load(final UnmodifiableConfig config) {
            final Object raw = config == null ? null : config.get(path);
            final T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(final String path, final boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean bool ? bool : null);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }
}
