package R;

/** Ids of the drawable resources the HUD names symbolically (fixed in res/values/public.xml). */
public final class drawable {
    public static final int ranks = 0x7f070000;
}
