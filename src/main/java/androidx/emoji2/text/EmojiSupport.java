package androidx.emoji2.text;

/**
 * The process-wide emoji support: instance is the instance once one is configured, metadata
 * its loaded metadata.
 */
public final class EmojiSupport {

    public static volatile EmojiSupport instance;

    public LoadedMetadata metadata;

    /** 0 while loading, 1 once loaded, 2 when the load failed. */
    public int loadState;

    public static EmojiSupport get() {
        EmojiSupport instance = EmojiSupport.instance;
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    /** The load state, see {@link #loadState}. */
    public int getLoadState() {
        return loadState;
    }
}
