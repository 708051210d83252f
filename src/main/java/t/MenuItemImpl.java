package t;

import androidx.core.internal.view.SupportMenuItem;

/**
 * A menu item of the app's menus.
 */
public interface MenuItemImpl extends SupportMenuItem {
}
