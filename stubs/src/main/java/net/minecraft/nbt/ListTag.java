// Stand-in for Minecraft's ListTag: an ordered list of tags that copies deep.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override
    public Tag get(int index) { return items.get(index); }

    @Override
    public int size() { return items.size(); }

    @Override
    public Tag set(int index, Tag tag) { return items.set(index, tag); }

    /**
     * Accepts any tag; Minecraft throws UnsupportedOperationException when the tag's type differs
     * from the list's element type.
     */
    @Override
    public void add(int index, Tag tag) { items.add(index, tag); }

    @Override
    public Tag remove(int index) { return items.remove(index); }

    public byte m_7264_() { return items.isEmpty() ? 0 : items.get(0).m_7060_(); }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte m_7060_() { return 9; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(m_7264_());
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }

    static ListTag readBody(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < n; i++) list.add(Tag.read(type, in));
        return list;
    }
}
