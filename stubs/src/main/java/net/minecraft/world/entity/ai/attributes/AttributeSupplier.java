// Stand-in for Minecraft 1.20.1 (not the real code): the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;
    private AttributeSupplier(Map<Attribute, Double> values) { this.values = values; }

    // An attribute never set falls back to its own default.
    public double getValue(Attribute attribute) {
        Double value = values.get(attribute);
        return value != null ? value : attribute.defaultValue();
    }

    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        // A later value for the same attribute replaces the earlier one.
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        // The supplier keeps its own copy, so the builder can go on being used.
        public AttributeSupplier m_22265_() { return new AttributeSupplier(Map.copyOf(values)); }
    }
}
