// Stand-in for the game's attribute value on one entity (no modifiers here); the game is not served here.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        return baseValue;
    }
}
