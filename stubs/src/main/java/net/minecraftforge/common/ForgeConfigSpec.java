// Stand-in for Forge (not the real code): a config spec: named values with defaults, set by the host.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = Collections.unmodifiableList(values); }
    public List<ConfigValue<?>> values() { return values; }

    // Sets the value whose dotted path, or last path part, is key; false when none matches.
    public boolean setFromText(String key, String text) {
        for (ConfigValue<?> v : values) {
            String path = String.join(".", v.getPath());
            if (path.equals(key) || v.getPath().get(v.getPath().size() - 1).equals(key)) {
                v.setFromText(text);
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final List<String> prefix = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comments and translation keys are dropped here; Forge keeps them for the config file and
         * config screens.
         */
        public Builder comment(String... comment) { return this; }
        public Builder translation(String key) { return this; }

        public Builder push(String path) {
            prefix.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            prefix.remove(prefix.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, null, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(prefix);
            full.addAll(List.of(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Comparable<T> min;
        private final Comparable<T> max;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, Comparable<T> min, Comparable<T> max) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }
        /**
         * Gives the default before any load, whereas Forge's get throws until its config is
         * loaded.
         */
        @Override public T get() { return value; }
        public T getDefault() { return defaultValue; }

        // Out of range or of the wrong kind falls back to the default, as Forge corrects a bad file.
        public void set(T newValue) {
            // Forge's set stores the value unchecked and corrects it only when the file is loaded;
            // this one checks at once.
            boolean ok = newValue != null && (min == null || min.compareTo(newValue) <= 0)
                    && (max == null || max.compareTo(newValue) >= 0);
            value = ok ? newValue : defaultValue;
        }

        @SuppressWarnings("unchecked")
        void setFromText(String text) {
            String t = text.trim();
            if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
                t = t.substring(1, t.length() - 1);
            }
            try {
                Object parsed;
                if (defaultValue instanceof Boolean) {
                    parsed = t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : null;
                } else if (defaultValue instanceof Integer) {
                    parsed = Integer.valueOf(t);
                } else if (defaultValue instanceof Double) {
                    parsed = Double.valueOf(t);
                } else {
                    parsed = t;
                }
                set((T) parsed);
            } catch (NumberFormatException e) {
                value = defaultValue;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, null, null); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) { super(path, defaultValue, min, max); }
    }
}
