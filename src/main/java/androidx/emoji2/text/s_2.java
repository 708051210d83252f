package androidx.emoji2.text;

import android.util.SparseArray;

/**
 * A node of the emoji lookup tree: one child per next code point, and the metadata of the
 * emoji whose code points end here.
 */
public final class s_2 {

    public final SparseArray<s_2> children;
    public EmojiMetadata data;

    public s_2(int size) {
        children = new SparseArray<>(size);
    }

    /** Adds the emoji under its code points start to end, one tree level per code point. */
    public void a(EmojiMetadata metadata, int start, int end) {
        int codepoint = metadata.codepointAt(start);
        s_2 node = children.get(codepoint);
        if (node == null) {
            node = new s_2(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.a(metadata, start + 1, end);
        } else {
            node.data = metadata;
        }
    }
}
