package collection;

import java.util.HashMap;

/**
 * Maps the app's menus to the platform menus made for them.
 */
public final class MenuMap extends HashMap<Object, Object> {
}
