// Stand-in for Minecraft's AttributeSupplier (host class, see README): base values per attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    public AttributeSupplier(Map<Attribute, Double> baseValues) {
        // Map.copyOf keeps no insertion order, unlike the real supplier's ImmutableMap, so
        // attributes() iterates in no fixed order.
        this.baseValues = Map.copyOf(baseValues);
    }

    public AttributeInstance m_22250_(Attribute attribute) {
        Double base = baseValues.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }

    public double m_22245_(Attribute attribute) {
        Double base = baseValues.get(attribute);
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return base;
    }

    public java.util.Set<Attribute> attributes() { return baseValues.keySet(); }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); }

        public Builder m_22268_(Attribute attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(baseValues); }
    }
}
