/*
 * Wraps an editor's input connection so that deleting next to an emoji span removes the whole
 * emoji. When the connection is built, it also reports the loaded emoji metadata version in the
 * editor's extras.
 */
package emoji.widget;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import F.FlatBufferTable;
import emoji.span.MetadataList;
import emoji.span.SpanDeleter;

public final class EmojiInputConnection extends InputConnectionWrapper {

    public final EditText editText;

    public final SpanDeleter spanHelper;

    public EmojiInputConnection(EditText editText, InputConnection inputConnection,
                                EditorInfo editorInfo) {
        // Every call not overridden here goes to the wrapped connection.
        super(inputConnection, false);
        spanHelper = new SpanDeleter(1);
        this.editText = editText;
        if (androidx.emoji2.text.EmojiSupport.instance == null) {
            // nothing to do here
        } else {
            final androidx.emoji2.text.EmojiSupport emojiCompat = androidx.emoji2.text.EmojiSupport.get();
            // Extras are written only when getLoadState() returns 1.
            if (emojiCompat.getLoadState() == 1) {
                // Report the emoji metadata version to the editor.
                if (editorInfo == null) return;
                // Extras are created if missing so both values can be stored.
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                androidx.emoji2.text.LoadedMetadata metadataRepo = emojiCompat.metadata;
                final Bundle editorInfoExtras = editorInfo.extras;

                // fieldOffset returns 0 when the version field is absent, which reports version 0;
                // otherwise the int is read at the table position plus that offset.
                FlatBufferTable metadataTable = (MetadataList) metadataRepo.listHolder.list;
                final int versionPointerOffset = metadataTable.fieldOffset(4);
                final int metadataVersion =
                        versionPointerOffset != 0 ? metadataTable.buffer.getInt(
                                versionPointerOffset + metadataTable.tablePosition) : 0;

                editorInfoExtras.putInt(
                        "android.support.text.emoji.emojiCompat_metadataVersion", metadataVersion);

                editorInfo.extras.putBoolean(
                        "android.support.text.emoji.emojiCompat_replaceAll",
                        false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        final Editable editable = editText.getEditableText();
        // Counts are in chars here; when no emoji span is touched the helper returns false and the
        // wrapped connection's own deletion runs.
        return SpanDeleter.deleteSurroundingSpans(this, editable,
                beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength,
                afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        final Editable editable = editText.getEditableText();
        // Same as above with counts in code points, turned into offsets with surrogate-pair
        // checks.
        return SpanDeleter.deleteSurroundingSpans(this, editable,
                beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
