package androidx.emoji2.text;

/**
 * Span marking the text of one emoji and holding its metadata.
 */
public final class EmojiMarkSpan {

    public final EmojiMetadata metadata;

    public EmojiMarkSpan(EmojiMetadata metadata) {
        this.metadata = metadata;
    }
}
