package widget;

import android.content.Context;

/**
 * A toolbar that keeps the state of its expanded action view where a click handler reaches it.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public ToolbarState mExpandedMenuPresenter;

    public Toolbar(Context context) {
        super(context);
    }
}
