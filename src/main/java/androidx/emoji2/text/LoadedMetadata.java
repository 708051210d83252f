package androidx.emoji2.text;

/**
 * The loaded emoji metadata of an EmojiSupport instance; listHolder.list is its metadata list.
 */
public final class LoadedMetadata {

    public final Holder listHolder = new Holder();

    /** Holds the metadata list (an emoji.span.MetadataList) once it is read. */
    public static final class Holder {
        public Object list;
    }
}
