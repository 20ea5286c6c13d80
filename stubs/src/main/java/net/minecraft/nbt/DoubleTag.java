// Stand-in for Minecraft's DoubleTag: a double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }

    @Override
    public Number m_7263_() { return value; }

    @Override
    public byte m_7060_() { return 6; }

    @Override
    public DoubleTag m_6426_() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeDouble(value); }

    @Override
    public boolean equals(Object o) { return o instanceof DoubleTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }
}
