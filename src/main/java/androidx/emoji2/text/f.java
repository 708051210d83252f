package androidx.emoji2.text;

/**
 * The loaded emoji metadata of an EmojiCompat instance; c.a is its metadata list.
 */
public final class f {

    public final Holder c = new Holder();

    /** Holds the metadata list (an emoji.span.MetadataList) once it is read. */
    public static final class Holder {
        public Object a;
    }
}
