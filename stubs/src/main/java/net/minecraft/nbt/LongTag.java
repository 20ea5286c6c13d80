// Stand-in for Minecraft's LongTag: a long value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag m_128882_(long value) { return new LongTag(value); }

    @Override
    public Number m_7263_() { return value; }

    @Override
    public byte m_7060_() { return 4; }

    @Override
    public LongTag m_6426_() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeLong(value); }

    @Override
    public boolean equals(Object o) { return o instanceof LongTag t && t.value == value; }

    /**
     * Hashes the value widened to double; Minecraft hashes it as Long.hashCode would.
     */
    @Override
    public int hashCode() { return Double.hashCode(value); }
}
