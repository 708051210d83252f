package androidx.emoji2.text;

/**
 * Told of each emoji found while text is processed; getResult() returns the result built from
 * them.
 */
public interface EmojiCallback {

    /** Handles the emoji at start to end; returns whether processing goes on. */
    boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object getResult();
}
