package emoji.span;

import java.nio.ByteBuffer;

import F.FlatBufferTable;

/**
 * The root table of the emoji metadata: its version (field 4) and the list of emoji.
 */
public final class MetadataList extends FlatBufferTable {

    public MetadataList(ByteBuffer buffer, int position) {
        super(buffer, position);
    }
}
