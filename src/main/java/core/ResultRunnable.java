package core;

import common.ResultHolder;
import font.FontResultHandler;

/**
 * Tells the font handler held in the holder's data that its request failed with code.
 */
public final class ResultRunnable implements Runnable {

    public final ResultHolder holder;
    public final int code;

    public ResultRunnable(ResultHolder holder, int code) {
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
