package androidx.emoji2.text;

import F.FlatBufferSlot;
import F.FlatBufferTable;
import R.ActionModeWrapper;

import java.nio.ByteBuffer;

/**
 * One emoji of a metadata repository: the entry at index in the repository's metadata list.
 * flags caches its flags; bit 4 means the system draws it.
 */
public final class EmojiMetadata {

    public final ActionModeWrapper repo;
    public final int index;
    public int flags;

    public EmojiMetadata(ActionModeWrapper repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The metadata item of this emoji: element index of the list vector (field 6). */
    public FlatBufferSlot getMetadataItem() {
        FlatBufferTable list = (FlatBufferTable) repo.callback;
        ByteBuffer buffer = list.buffer;
        int field = list.fieldOffset(6) + list.tablePosition;
        int element = field + buffer.getInt(field) + 4 + index * 4;
        return new FlatBufferSlot(buffer, element + buffer.getInt(element));
    }

    /** The code point at position i of this emoji's code point vector (field 16). */
    public int codepointAt(int i) {
        FlatBufferSlot item = getMetadataItem();
        int field = item.fieldOffset(16) + item.tablePosition;
        return item.buffer.getInt(field + item.buffer.getInt(field) + 4 + i * 4);
    }
}
