package menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenu;

/**
 * The platform Menu that an action mode callback is given for the app's menu.
 */
public final class MenuBuilder extends MenuWrapperICS {

    public MenuBuilder(Context context, SupportMenu menu) {
        super(context, menu);
    }
}
