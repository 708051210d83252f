package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;

import core.GameState;
import fontprovider.FontResult;
import fonts.FontLoaderHelper;

/**
 * Loads the emoji font from a font provider. The load runs as a TaskRunner of type 4, which
 * reports to h; d guards h.
 */
public final class q_2 {

    public final Context a;
    public final FontRequest request;
    public final FontLoaderHelper c;
    public final Object d = new Object();
    public GameState h;

    public q_2(Context context, FontRequest request, FontLoaderHelper helper, GameState callback) {
        a = context.getApplicationContext();
        this.request = request;
        c = helper;
        h = callback;
    }

    /** Fetches the font the request names. */
    public FontResult b() throws PackageManager.NameNotFoundException {
        return c.fetchFont(a, request);
    }

    /** Ends the load: the callback is no longer told anything. */
    public void a() {
        synchronized (d) {
            h = null;
        }
    }
}
