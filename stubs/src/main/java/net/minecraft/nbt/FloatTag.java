// Stand-in for Minecraft's FloatTag: a float value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag m_128566_(float value) { return new FloatTag(value); }

    @Override
    public Number m_7263_() { return value; }

    @Override
    public byte m_7060_() { return 5; }

    @Override
    public FloatTag m_6426_() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeFloat(value); }

    @Override
    public boolean equals(Object o) { return o instanceof FloatTag t && t.value == value; }

    /**
     * Hashes the widened double; Minecraft hashes Float.floatToIntBits of the value.
     */
    @Override
    public int hashCode() { return Double.hashCode(value); }
}
