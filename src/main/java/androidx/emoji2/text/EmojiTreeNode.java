package androidx.emoji2.text;

import android.util.SparseArray;

/**
 * A node of the emoji lookup tree: one child per next code point, and the metadata of the
 * emoji whose code points end here.
 */
public final class EmojiTreeNode {

    public final SparseArray<EmojiTreeNode> children;
    public EmojiMetadata data;

    public EmojiTreeNode(int size) {
        children = new SparseArray<>(size);
    }

    /** Adds the emoji under its code points start to end, one tree level per code point. */
    public void add(EmojiMetadata metadata, int start, int end) {
        int codepoint = metadata.codepointAt(start);
        EmojiTreeNode node = children.get(codepoint);
        if (node == null) {
            node = new EmojiTreeNode(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.add(metadata, start + 1, end);
        } else {
            node.data = metadata;
        }
    }
}
