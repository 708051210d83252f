package ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Button;

/**
 * A dialog button, the handler its clicks are sent to and the dialog they are sent for.
 */
public final class ButtonHolder {

    public Button button;
    public Handler handler;
    public DialogInterface dialogInterface;
}
