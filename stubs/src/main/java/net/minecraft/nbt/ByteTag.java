// Stand-in for Minecraft's ByteTag: a byte value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    /**
     * Always a new object; Minecraft's valueOf returns shared cached instances.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }

    @Override
    public Number m_7263_() { return value; }

    @Override
    public byte m_7060_() { return 1; }

    @Override
    public ByteTag m_6426_() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeByte(value); }

    @Override
    public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }

    @Override
    public int hashCode() { return Double.hashCode(value); }
}
