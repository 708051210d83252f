/*
 * Mode 0 stores the current and previous touch points, plus the drag and active flags, in
 * Gameplay's static fields. It also appends events to GameRenderer's shared eventQueue, and target
 * is not used there. Any other mode casts target to PopupHolder and always returns false, so the
 * view's own touch handling still runs.
 */
package app.game;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import widget.PopupHolder;

import java.util.ArrayList;

// Touch listener shared by two targets, chosen by mode. Mode 0 turns the game
// view's down/move/up/cancel events into queued game events, with a small
// movement threshold for clicks. Other modes handle touches on a popup: a press
// inside the shown popup schedules its delayed runnable, a release cancels it.
public final class TouchHandler implements View.OnTouchListener {
    public final int mode;
    /**
     * Read only by non-zero modes, which need it to be a PopupHolder.
     */
    public final Object target;

    public TouchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 0:
                if (event != null) {
                    int action = event.getActionMasked();
                    float x = event.getX();
                    float y = event.getY();
                    switch (action) {
                        // The previous point moves into previousTouchX and previousTouchY before the new
                        // one is stored. The press point is also kept in pressX and pressY for the
                        // click test on release.
                        case MotionEvent.ACTION_DOWN:
                            // A new press clears dragging, so the next move sets it again only
                            // while touchActive is true.
                            Gameplay.dragging = false;
                            Gameplay.previousTouchX = Gameplay.touchX;
                            Gameplay.previousTouchY = Gameplay.touchY;
                            Gameplay.touchX = x;
                            Gameplay.touchY = y;
                            GameRenderer.pressX = x;
                            GameRenderer.pressY = y;
                            Gameplay.touchActive = true;
                            GameRenderer.eventQueue.add(GameEvent.EVENT_TOUCH_DOWN);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // dragging is true only between a down and its up or cancel.
                            Gameplay.dragging = Gameplay.touchActive;
                            Gameplay.previousTouchX = Gameplay.touchX;
                            Gameplay.previousTouchY = Gameplay.touchY;
                            Gameplay.touchX = x;
                            Gameplay.touchY = y;
                            // The dragged item repositions from the touchX and touchY just stored.
                            if (Gameplay.draggedItem != null)
                                Gameplay.draggedItem.updatePosition();
                            break;

                        case MotionEvent.ACTION_UP:
                            // Called on every release, whether or not it then counts as a click.
                            view.performClick();
                            // Offsets are fractions of the surface size, so the click window
                            // scales with the screen. With deadZone 0.01 the limit is 0.06. On a
                            // 1,000-pixel-wide surface, a 50-pixel slide gives 0.05 and still
                            // clicks.
                            float dx = (x - GameRenderer.pressX) / Gameplay.surfaceWidth;
                            float dy = (y - GameRenderer.pressY) / Gameplay.surfaceHeight;
                            Gameplay.previousTouchX = Gameplay.touchX;
                            Gameplay.previousTouchY = Gameplay.touchY;
                            Gameplay.touchX = x;
                            Gameplay.touchY = y;
                            ArrayList queue = GameRenderer.eventQueue;
                            if (dx < Gameplay.deadZone * 6
                                    && dx > -Gameplay.deadZone * 6
                                    && dy < Gameplay.deadZone * 6
                                    && dy > -Gameplay.deadZone * 6) {
                                queue.add(GameEvent.EVENT_TOUCH_CLICK);
                            }
                            // UP is always queued, and after any CLICK, so consumers see the click
                            // first.
                            queue.add(GameEvent.EVENT_TOUCH_UP);
                            Gameplay.touchActive = false;
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // Cancel leaves the stored touch points unchanged and never queues a
                            // click.
                            GameRenderer.eventQueue.add(GameEvent.EVENT_TOUCH_UP);
                            Gameplay.touchActive = false;
                            break;
                    }
                    return true;
                }
                // A null event is not consumed.
                return false;
            default:
                // Reached with no null check, so a non-zero mode needs a non-null event.
                int eventAction = event.getAction();
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                PopupHolder holder = (PopupHolder) target;
                PopupWindow popup = holder.popup;
                // getX and getY are relative to the touched view, and they are compared against
                // the popup's size.
                if (eventAction == MotionEvent.ACTION_DOWN
                        && popup != null
                        && popup.isShowing()
                        && eventX >= 0
                        && eventX < holder.popup.getWidth()
                        && eventY >= 0
                        && eventY < holder.popup.getHeight()) {
                    // The runnable fires after 250 ms unless a release removes it first.
                    holder.handler.postDelayed(holder.delayedRunnable, 250L);
                    return false;
                }
                // Any release removes the pending runnable, whether or not the press was inside
                // the popup.
                if (eventAction == MotionEvent.ACTION_UP) holder.handler.removeCallbacks(holder.delayedRunnable);
                return false;
        }
    }
}
