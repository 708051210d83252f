package androidx.emoji2.text;

/**
 * Span marking the text of one emoji; a is its metadata.
 */
public final class w_2 {

    public final EmojiMetadata a;

    public w_2(EmojiMetadata metadata) {
        a = metadata;
    }
}
