package message;

/**
 * The outcome of a font request: code 0 with the loaded font as payload, or a failure code.
 */
public final class ResultMessage {

    public final int code;
    public final Object payload;

    public ResultMessage(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
