package menu;

import androidx.core.internal.view.SupportMenuItem;

/**
 * A menu item that can show an expanded action view.
 */
public interface ExpandableMenuItem extends SupportMenuItem {
}
