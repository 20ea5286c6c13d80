// Stand-in for Minecraft's FriendlyByteBuf: real writes and reads over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf() { this(Unpooled.buffer()); }

    public int readInt() { return source.readInt(); }

    public ByteBuf writeInt(int v) { return source.writeInt(v); }

    public long readLong() { return source.readLong(); }

    public ByteBuf writeLong(long v) { return source.writeLong(v); }

    public float readFloat() { return source.readFloat(); }

    public ByteBuf writeFloat(float v) { return source.writeFloat(v); }

    public double readDouble() { return source.readDouble(); }

    public ByteBuf writeDouble(double v) { return source.writeDouble(v); }

    public boolean readBoolean() { return source.readBoolean(); }

    public ByteBuf writeBoolean(boolean v) { return source.writeBoolean(v); }

    public int readableBytes() { return source.readableBytes(); }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int maxLength) {
        // Fixed int length prefix; Minecraft uses a VarInt and checks the byte count before
        // reading.
        int len = source.readInt();
        String s = source.readCharSequence(len, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        return s;
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        source.writeInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // Boolean then bare body; Minecraft writes a tag id (0 for null), an empty name, then the
        // body.
        source.writeBoolean(tag != null);
        if (tag != null) {
            try { tag.write(new ByteBufOutputStream(source)); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return this;
    }

    public CompoundTag m_130260_() {
        if (!source.readBoolean()) return null;
        try { return (CompoundTag) Tag.read((byte) 10, new ByteBufInputStream(source)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
