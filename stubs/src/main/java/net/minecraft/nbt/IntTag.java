// Stand-in for Minecraft's IntTag: a int value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /**
     * Always a new object; Minecraft's valueOf shares cached instances for small values.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }

    @Override
    public Number m_7263_() { return value; }

    @Override
    public byte m_7060_() { return 3; }

    @Override
    public IntTag m_6426_() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeInt(value); }

    @Override
    public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }
}
