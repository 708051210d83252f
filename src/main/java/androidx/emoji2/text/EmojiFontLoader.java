package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;

import core.EmojiHelper;
import fontprovider.FontResult;
import fonts.FontLoaderHelper;

/**
 * Loads the emoji font from a font provider. The load runs as a TaskRunner of type 4, which
 * reports to callback; lock guards callback.
 */
public final class EmojiFontLoader {

    public final Context context;
    public final FontRequest request;
    public final FontLoaderHelper fontHelper;
    public final Object lock = new Object();
    public EmojiHelper callback;

    public EmojiFontLoader(Context context, FontRequest request, FontLoaderHelper helper, EmojiHelper callback) {
        this.context = context.getApplicationContext();
        this.request = request;
        fontHelper = helper;
        this.callback = callback;
    }

    /** Fetches the font the request names. */
    public FontResult fetchFont() throws PackageManager.NameNotFoundException {
        return fontHelper.fetchFont(context, request);
    }

    /** Ends the load: the callback is no longer told anything. */
    public void finish() {
        synchronized (lock) {
            callback = null;
        }
    }
}
