/*
 * Builds and shows the text-input dialog when run, so it can be handed to anything that runs a
 * Runnable. run inflates the dialog layout and gives the OK button no listener and the cancel
 * button a CancelListener. It applies the asset font to both the input field and the message, then
 * passes the dialog, input and prompt to a DialogShowListener that fires once the dialog is shown.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.simiyaworld.mpa2.MainActivity;

import R.EngineUtil;

// Shows a non-cancelable text-input dialog: a message above an input field whose
// length is limited to maxLength, using the game's font.
public final class LengthInputDialog implements Runnable {
    public final MainActivity activity;
    public final int maxLength;
    public final String message;
    public final int mode;

    public LengthInputDialog(MainActivity activity, int maxLength, String message, int mode) {
        this.activity = activity;
        this.maxLength = maxLength;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public final void run() {
        View view =
                ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(2131427357, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(EngineUtil.activity);
        // With cancelable false, the back key and touches outside the dialog do not dismiss it, so
        // only the two buttons can close it.
        builder.setView(view).setCancelable(false).setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, new CancelListener());
        Typeface font = Typeface.createFromAsset(EngineUtil.activity.getAssets(), "mpa_font.ttf");
        EditText input = view.findViewById(2131230895);
        input.requestFocus();
        input.setTypeface(font);
        // Replaces any filters the layout gave the field with a single LengthFilter, so typed or
        // pasted text beyond maxLength is cut off.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        TextView prompt = view.findViewById(2131230884);
        prompt.setText(message);
        prompt.setTypeface(font);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, input, prompt));
        // Set before show so the soft keyboard opens with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
