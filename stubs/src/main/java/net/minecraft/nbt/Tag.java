// Stand-in for Minecraft's Tag: a named-binary-tag value that copies itself and writes to bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: return ListTag.readBody(in);
            case 10: return CompoundTag.readBody(in);
            // Ids 0, 2, 7, 11, 12 fail; Minecraft reads end, short and array tags.
            default: throw new IOException("Unknown tag id " + id);
        }
    }
}
