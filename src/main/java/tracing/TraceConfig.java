package tracing;

import android.os.Build;

/**
 * The API level the trace sections are written for.
 */
public final class TraceConfig {

    public static final int traceLevel = Build.VERSION.SDK_INT;
}
