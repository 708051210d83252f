package menu;

import androidx.core.internal.view.SupportMenu;

/**
 * A menu as the app's menu callbacks receive it.
 */
public interface AppMenu extends SupportMenu {
}
