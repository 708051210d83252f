package androidx.emoji2.text;

/**
 * Told of each emoji found while text is processed; i() returns the result built from them.
 */
public interface o_2 {

    /** Handles the emoji at start to end; returns whether processing goes on. */
    boolean c(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object i();
}
