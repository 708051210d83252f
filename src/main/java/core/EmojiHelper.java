package core;

import android.os.Build;
import android.os.Trace;
import android.text.InputFilter;

import F.FlatBufferTable;
import R.ActionModeWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

/**
 * Base of the emoji text view helpers and of the emoji metadata load callback. As a helper it
 * leaves the filters and the transformation as they are; as a callback it keeps what the load
 * delivered.
 */
public class EmojiHelper {

    public final int kind;

    /** The metadata repository a finished load delivered, or null. */
    public ActionModeWrapper metadata;

    /** Why the load failed, or null. */
    public Throwable failure;

    public EmojiHelper(int kind) {
        this.kind = kind;
    }

    public InputFilter[] applyFilters(InputFilter[] filters) {
        return filters;
    }

    public void onEnabledChanged(boolean enabled) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void onMetadataLoaded(ActionModeWrapper metadata) {
        this.metadata = metadata;
    }

    public void onMetadataFailed(Throwable failure) {
        this.failure = failure;
    }

    public static boolean isTracingEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Trace.isEnabled();
    }

    /**
     * Finds the emoji metadata list in a font file: the "Emji" data map of the OpenType "meta"
     * table, a flatbuffer whose root table is the list.
     */
    public static FlatBufferTable readMetadataList(MappedByteBuffer buffer) throws IOException {
        ByteBuffer font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN);
        int tableCount = font.getShort(4) & 0xFFFF;
        for (int i = 0; i < tableCount; i++) {
            int record = 12 + 16 * i;
            if (font.getInt(record) != 0x6D657461) { // "meta"
                continue;
            }
            int meta = font.getInt(record + 8);
            int mapCount = font.getInt(meta + 12);
            for (int j = 0; j < mapCount; j++) {
                int map = meta + 16 + 12 * j;
                if (font.getInt(map) == 0x456D6A69) { // "Emji"
                    int start = meta + font.getInt(map + 4);
                    ByteBuffer list = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                    return new FlatBufferTable(list, start + list.getInt(start));
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
