package core;

import common.Matrix4;
import font.FontResultHandler;

/**
 * Tells the font handler held in the holder's data that its request failed with code.
 */
public final class ResultRunnable implements Runnable {

    public final Matrix4 holder;
    public final int code;

    public ResultRunnable(Matrix4 holder, int code) {
        this.holder = holder;
        this.code = code;
    }

    @Override
    public void run() {
        FontResultHandler handler = (FontResultHandler) holder.data;
        if (handler != null) {
            handler.onFontFailed(code);
        }
    }
}
