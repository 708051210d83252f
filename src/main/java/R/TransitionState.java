/*
 * Plain record holding a target holder plus enabled and visible flags.
 */
package R;

import emoji.widget.DrawingHolder;

public final class TransitionState {
    public DrawingHolder target;
    public boolean enabled;
    public boolean visible;
}
