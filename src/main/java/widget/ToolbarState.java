package widget;

import menu.ExpandableMenuItem;

/**
 * The menu item whose action view a toolbar shows expanded, if any.
 */
public final class ToolbarState {

    public ExpandableMenuItem currentItem;
}
