package F;

import java.nio.ByteBuffer;

/**
 * A flatbuffer table: the buffer it lies in and the position where it starts.
 */
public class FlatBufferTable {

    public final ByteBuffer buffer;
    public final int tablePosition;

    public FlatBufferTable(ByteBuffer buffer, int tablePosition) {
        this.buffer = buffer;
        this.tablePosition = tablePosition;
    }

    /**
     * Returns where the field at vtableOffset lies, relative to the table start, or 0 when the
     * table does not hold it.
     */
    public int fieldOffset(int vtableOffset) {
        int vtable = tablePosition - buffer.getInt(tablePosition);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
