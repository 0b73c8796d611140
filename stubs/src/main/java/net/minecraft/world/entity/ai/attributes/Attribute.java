// Stand-in for Minecraft 1.20.1 (not the real code): a numeric entity attribute with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double defaultValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String name() { return name; }
    public double defaultValue() { return defaultValue; }
    @Override public String toString() { return name; }
}
