package h;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import t.MenuItemImpl;

/**
 * The platform MenuItem standing for one of the app's menu items.
 */
public final class MenuItemWrapper extends MenuItemWrapperICS {

    public MenuItemWrapper(Context context, MenuItemImpl item) {
        super(context, item);
    }
}
