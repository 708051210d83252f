/*
 * A dialog click listener whose onClick does nothing, whatever button or item index it receives.
 */
package app.game;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
