package androidx.emoji2.text;

/**
 * The process-wide emoji support: k is the instance once one is configured, e its loaded
 * metadata.
 */
public final class j_2 {

    public static volatile j_2 k;

    public f e;

    /** 0 while loading, 1 once loaded, 2 when the load failed. */
    public int loadState;

    public static j_2 a() {
        j_2 instance = k;
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    /** The load state, see {@link #loadState}. */
    public int b() {
        return loadState;
    }
}
