/*
 * Detects swipes on a view by comparing where a touch went down with where it went up. It then
 * calls one of four empty hook methods that a subclass overrides. Horizontal movement is checked
 * first, so a diagonal swipe past the threshold on both axes triggers only the horizontal hook.
 */
package com.raldavan.stokcari.Constant;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class RelativeLayoutTouchListener implements View.OnTouchListener {
    private float downX, downY, upX, upY;

    static final String logTag = "ActivitySwipeDetector";
    /**
     * Compared against MotionEvent coordinates, which are in pixels, so the physical distance
     * needed varies with screen density.
     */
    static final int MIN_DISTANCE = 100;

    public RelativeLayoutTouchListener() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //if finger is on the screen
                downX = event.getX();
                downY = event.getY();
                // Returning true claims the gesture; without it the view would not receive the
                // later ACTION_UP.
                return true;
            }
            case MotionEvent.ACTION_UP: {

                upX = event.getX();
                upY = event.getY();
                // Deltas are down minus up, so a finger moving right gives a negative deltaX. For
                // example, down at x=300 and up at x=450 gives -150, past the threshold, so
                // onLeftToRightSwipe runs.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        this.onLeftToRightSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                       this.onRightToLeftSwipe();
                        return true;
                    }
                } else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
                }

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        this.onTopToBottomSwipe();
                        return true;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe();
                        return true;
                    }
                } else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
                }

                // Movement within 100px on both axes is not a swipe, and the event is left
                // unconsumed.
                return false;
            }
        }
        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;
    }

    /**
     * Empty hooks; override them in a subclass to react to the matching swipe.
     */
    public void onLeftToRightSwipe() {
    }

    public void onRightToLeftSwipe() {
    }

    public void onTopToBottomSwipe() {
    }

    public void onBottomToTopSwipe() {
    }
}
