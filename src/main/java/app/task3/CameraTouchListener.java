/*
 * Detects a leftward horizontal swipe on the camera view by storing the X of the press and the
 * release on the activity, and calls onSwipeLeft only when the GL handler is absent or idle.
 */
package app.task3;

import android.view.MotionEvent;
import android.view.View;

import app.thumb.SystemUtils;

import com.weltetec.garlator.activity.camera.CameraActivity;

public final class CameraTouchListener implements View.OnTouchListener {
    public final CameraActivity activity;

    public CameraTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            activity.touchDownX = e.getX();
        } else if (action == MotionEvent.ACTION_UP) {
            activity.touchUpX = e.getX();

            // a horizontal swipe to the left that is longer than 25dp
            if (Math.abs(activity.touchUpX - activity.touchDownX) > SystemUtils.dpToPx(25.0F) && activity.touchUpX < activity.touchDownX) {
                if (activity.glHandler == null || activity.glHandler.isIdle()) {
                    activity.onSwipeLeft();
                }
            }
        }

        // Consuming every event, ACTION_DOWN included, is what makes Android keep delivering the
        // later ACTION_UP to this listener.
        return true;
    }
}
