package h;

import androidx.core.internal.view.SupportMenu;

/**
 * A menu of the app, the key under which its platform menu is cached.
 */
public interface MenuKey extends SupportMenu {
}
