package util;

import android.content.Context;

public final class StringUtil {

    /** Appends the string resource id and then suffix to builder, and returns the builder's text. */
    public static String appendResource(Context context, int id, StringBuilder builder, String suffix) {
        builder.append(context.getString(id)).append(suffix);
        return builder.toString();
    }
}
