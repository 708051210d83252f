/*
 * Deletes text around a collapsed cursor so that any emoji span it touches is removed whole,
 * turning code-point counts into char offsets with surrogate-pair checks along the way. The
 * deletion helpers are static and need no instance. The instance methods branch on the mode given
 * at construction: mode 4 silences profile installer logging and mode 3 changes the view model
 * type. Every path that edits nothing returns false, so a caller can fall back to ordinary
 * deletion.
 */
package emoji.span;

import provider.ViewModelFactory;
import viewmodel.EmptyViewModel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;

import androidx.emoji2.text.EmojiMarkSpan;
import androidx.fragment.app.FragmentStateModel;
import androidx.lifecycle.ViewModelBase;

import menu.AppMenu;
import menu.ProfileInstallerCallback;

import emoji.widget.EmojiInputConnection;

import java.io.Serializable;

/**
 * Shared callback whose behaviour depends on {@link #mode}: it deletes emoji spans, logs
 * billing and profile installer messages and creates view models.
 */
public class SpanDeleter implements ViewModelFactory, ProfileInstallerCallback {

    private static final String TAG = "IabHelper";

    public static SpanDeleter sharedInstance;
    /**
     * Set once at construction; EmojiInputConnection builds its instance with mode 1.
     */
    public final int mode;

    /**
     * Deletes the text around the cursor, widened to whole emoji spans, if an emoji span is
     * touched.
     */
    public static boolean deleteSurroundingSpans(EmojiInputConnection ic, Editable text,
                                                 int beforeLength,
                                                 int afterLength, boolean inCodePoints) {
        // Null text or negative counts give up without editing, so the caller's own deletion runs
        // instead.
        if (text == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        // Only a collapsed cursor qualifies; a missing cursor (-1) or a selection range returns
        // false.
        if (
                selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }

        // Turns code-point counts into char offsets. Example: in a text of a, then a two-char
        // surrogate pair, then b (chars 0, 1..2, 3), a cursor at 3 with one code point before
        // makes getLeftIndex step over both halves and give 1.
        if (inCodePoints) {
            // Starting from the cursor position, go left until we have gone
            // left N codePoints.
            int codePointsToCheck = Math.max(beforeLength, 0);
            int beforeIdx = getLeftIndex(text, selectionStart, codePointsToCheck);
            // Starting from the cursor position, go right until we have gone
            // right N codePoints.
            codePointsToCheck = Math.max(afterLength, 0);
            int afterIdx = getRightIndex(text, selectionEnd, codePointsToCheck);

            // From here the two variables hold start and end offsets, not lengths; -1 from either
            // helper means a bad offset or a broken surrogate pair, so nothing is deleted.
            beforeLength = beforeIdx;
            afterLength = afterIdx;
            if (beforeLength == -1 || afterLength == -1) {
                return false;
            }
        } else {
            // Char counts are clamped to the text bounds; for example cursor 3 with beforeLength 5
            // gives start 0.
            beforeLength = Math.max(selectionStart - beforeLength, 0);
            afterLength = Math.min(selectionEnd + afterLength, text.length());
        }

        EmojiMarkSpan[] spans = text.getSpans(beforeLength, afterLength, EmojiMarkSpan.class);
        // With no emoji span overlapping the range, false lets ordinary deletion handle plain
        // text.
        if (spans == null || spans.length <= 0) {
            return false;
        }

        // Widens the range to cover every overlapping span whole: range 2..3 touching a span at
        // 1..3 becomes 1..3, so no half of an emoji is left behind.
        for (EmojiMarkSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);

            beforeLength = Math.min(start, beforeLength);
            afterLength = Math.max(end, afterLength);
        }

        int deleteStart = Math.max(beforeLength, 0);
        int deleteEnd = Math.min(afterLength, text.length());

        // Returning true tells the caller the deletion is done, so its fallback is skipped.
        ic.beginBatchEdit();
        text.delete(deleteStart, deleteEnd);
        ic.endBatchEdit();
        return true;
    }

    /**
     * Returns the offset reached by moving left over codePoints code points, or -1 for an
     * out-of-range offset, a negative count or a broken pair. The loop test short-circuits, so
     * once the count hits zero the offset is not decremented and ends on the first char of the
     * last code point passed.
     */
    private static int getLeftIndex(CharSequence text, int offset, int codePoints) {
        int currentOffset = offset;
        boolean isLowSurrogate = false;
        final int constraintLimitedOffset = 0;
        int remainingCodePoints = codePoints;
        final int charSequenceLength = text.length();
        if (offset < 0 || charSequenceLength < offset || remainingCodePoints < 0) {
            return -1;
        }
        // Walking backwards, a low surrogate must be preceded by a high one; a high surrogate met
        // first is a broken pair.
        while (remainingCodePoints != 0 && --currentOffset >= constraintLimitedOffset) {
            final char charAtCursor = text.charAt(currentOffset);
            if (isLowSurrogate) {
                if (!Character.isHighSurrogate(charAtCursor)) {
                    return -1;
                }
                isLowSurrogate = false;
                --remainingCodePoints;
            } else {
                if (!Character.isSurrogate(charAtCursor)) {
                    --remainingCodePoints;
                    continue;
                }
                if (Character.isHighSurrogate(charAtCursor)) {
                    return -1;
                }
                isLowSurrogate = true;
            }
        }

        // Running past the start returns 0 unless it stopped between the halves of a pair.
        // Example: text ab, offset 2, five code points ends with currentOffset -1 and returns 0.
        if (currentOffset >= constraintLimitedOffset) {
            return currentOffset;
        } else if (isLowSurrogate) {
            return -1;
        } else {
            return constraintLimitedOffset;
        }
    }

    /**
     * Logs at error level with a fixed prefix under TAG.
     */
    public static void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }

    /**
     * Mirrors getLeftIndex moving rightwards; awaitingLowSurrogate is true after a high surrogate,
     * while its low half is still due. Stops at the text end.
     */
    private static int getRightIndex(CharSequence text, int offset, int codePoints) {
        boolean awaitingLowSurrogate = false;
        int remainingCodePoints = codePoints;
        final int charSequenceLimit = text.length();
        int currentOffset = offset;
        // A negative count or an offset outside 0..length gives -1.
        if (currentOffset < 0 || charSequenceLimit < currentOffset || remainingCodePoints < 0) {
            return -1;
        }
        while (remainingCodePoints != 0) {
            // Running out of text returns the length, unless a high surrogate still awaits its low
            // half. Example: a then a pair, offset 0, two code points moves to 1, 2 and 3,
            // returning 3.
            if (currentOffset >= charSequenceLimit) {
                if (awaitingLowSurrogate) {
                    return -1;
                }
                break;
            }
            final char charAtCursor = text.charAt(currentOffset);
            if (awaitingLowSurrogate) {
                if (!Character.isLowSurrogate(charAtCursor)) {
                    return -1;
                }
                remainingCodePoints--;
                currentOffset++;
                awaitingLowSurrogate = false;
            } else {
                if (!Character.isSurrogate(charAtCursor)) {
                    remainingCodePoints--;
                    currentOffset++;
                    continue;
                }
                if (Character.isLowSurrogate(charAtCursor)) {
                    return -1;
                }
                currentOffset++;
                awaitingLowSurrogate = true;
            }
        }
        return currentOffset;
    }

    public static void logWarning(String message) {
        Log.w(TAG, "In-app billing warning: " + message);
    }

    public Signature[] getSignatures(PackageManager pm, String packageName)
            throws PackageManager.NameNotFoundException {
        // An uninstalled package name makes getPackageInfo throw NameNotFoundException to the
        // caller.
        PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        return packageInfo.signatures;
    }

    public boolean canDelete(CharSequence charSequence) {
        return false;
    }

    /**
     * Logs a profile installer result; mode 4 stays silent.
     *
     * @param code      of the result
     * @param throwable the cause, logged for codes 6, 7 and 8
     */
    @Override
    public void onInstallResult(int code, Serializable throwable) {
        if (mode == 4) {
            return;
        }
        // Codes with no case here, such as 9, log an empty message.
        String msg = switch (code) {
            case 1 -> "RESULT_INSTALL_SUCCESS";
            case 2 -> "RESULT_ALREADY_INSTALLED";
            case 3 -> "RESULT_UNSUPPORTED_ART_VERSION";
            case 4 -> "RESULT_NOT_WRITABLE";
            case 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            case 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> "RESULT_IO_EXCEPTION";
            case 8 -> "RESULT_PARSE_EXCEPTION";
            case 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
            default -> "";
        };
        // Codes 6, 7 and 8 are logged as errors with the cause, so for these throwable must be
        // null or a Throwable, or the cast fails.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", msg);
        } else {
            Log.e("ProfileInstaller", msg, (Throwable) throwable);
        }
    }

    @Override
    public void onBaselineResult(AppMenu session, boolean error) {
    }

    @Override
    public boolean isSkipped(AppMenu session) {
        return false;
    }

    @Override
    public void logCompressedProfile() {
        if (mode == 4) {
            return;
        }
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    private final void resetState() {
    }

    private final void handleResultCode(int status, Serializable callbackPtr) {
    }

    public ViewModelBase createViewModel(Class modelClass) {
        // modelClass is ignored; only the mode picks the type, 3 giving an EmptyViewModel and any
        // other mode a FragmentStateModel built with true.
        switch (mode) {
            case 3:
                return new EmptyViewModel();
            default:
                return new FragmentStateModel(true);
        }
    }

    public SpanDeleter(int mode) {
        this.mode = mode;
    }
}
