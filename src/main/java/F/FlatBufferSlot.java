package F;

import java.nio.ByteBuffer;

/**
 * One entry table of a flatbuffer vector, such as the metadata item of one emoji.
 */
public final class FlatBufferSlot extends FlatBufferTable {

    public FlatBufferSlot(ByteBuffer buffer, int tablePosition) {
        super(buffer, tablePosition);
    }
}
