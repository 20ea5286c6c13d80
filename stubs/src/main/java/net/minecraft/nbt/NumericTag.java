// Stand-in for Minecraft's NumericTag: a tag that holds a number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7263_();

    public double m_7061_() { return m_7263_().doubleValue(); }

    public long m_7046_() { return m_7263_().longValue(); }

    public int m_7047_() { return m_7263_().intValue(); }

    public float m_7057_() { return m_7263_().floatValue(); }

    public byte m_7063_() { return m_7263_().byteValue(); }

    /**
     * Minecraft's text adds a type suffix, like 1b.
     */
    @Override
    public String toString() { return String.valueOf(m_7263_()); }
}
