/*
 * Turns horizontal flings into ToggleListener calls: a fast left-to-right fling calls onExit, a
 * fast right-to-left one calls onEnter, and anything else is left unhandled.
 */
package com.jaldeza.genericapp.classes;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaldeza.genericapp.callbacks.ToggleListener;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ToggleListener mCallback;

    public SwipeGestureListener(ToggleListener listener) {
        mCallback = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can arrive null, so the fling is ignored.
        if (e1 == null || e2 == null) return false;
        // Needs more than 120 pixels of travel and more than 3000 pixels per second either way;
        // from x=50 to x=200 at 3500 calls onExit, and returning true consumes the event.
        if (e2.getX() > e1.getX() && (e2.getX() - e1.getX() > 120) &&
                Math.abs(velocityX) > 3000) {
            mCallback.onExit();
            return true;
        } else if (e1.getX() > e2.getX() && (e1.getX() - e2.getX() > 120) &&
                Math.abs(velocityX) > 3000) {
            mCallback.onEnter();
            return true;
        }
        return false;
    }
}
