/*
 * Holds the parts of a LengthInputDialog's alert and, once the alert is shown, points the positive
 * button at ClickHandler kind 0, which reads these fields.
 */
package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final LengthInputDialog owner;
    public final AlertDialog dialog;
    public final EditText input;
    public final TextView errorText;

    public DialogShowListener(LengthInputDialog lengthInputDialog, AlertDialog dialog, EditText input, TextView error) {
        this.owner = lengthInputDialog;
        this.dialog = dialog;
        this.input = input;
        this.errorText = error;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // Set in onShow because the button exists only once the dialog is shown; replacing its
        // listener also stops the automatic dismiss on click.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(0, this));
    }
}
