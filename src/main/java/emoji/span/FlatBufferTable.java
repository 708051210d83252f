package emoji.span;

import java.nio.ByteBuffer;

/**
 * A flatbuffer table: the buffer it lies in and the position where it starts.
 */
public class FlatBufferTable {

    public final ByteBuffer buffer;
    public final int position;

    public FlatBufferTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /**
     * Returns where the field at vtableOffset lies, relative to the table start, or 0 when the
     * table does not hold it.
     */
    public int offset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
