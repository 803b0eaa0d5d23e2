/*
 * Keeps the floating window's state in one process-wide instance and turns touches on it into
 * either a drag or a tap. The touch listener reads and writes layoutParams and pushes each change
 * through windowManager onto rootLayout, so those three fields must be set before the listener
 * gets its first touch. A tap opens the browse screen through the stored service.
 */
package debugview;

import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;
import com.prilaren.googleanalysis.debug.service.FloatViewService;

/**
 * The float view's window and views, set up by FloatViewService and dropped when it ends. A drag
 * moves the window; a tap opens the list of logged events.
 */
public final class DisplayManager {

    /**
     * Created lazily by getInstance under the class lock.
     */
    public static DisplayManager instance;

    public FloatViewService service;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public LinearLayout rootLayout;
    public TextView dataView;
    public TextView eventView;

    /**
     * Per-gesture state, reset on each ACTION_DOWN: the finger's start point in screen
     * coordinates, the window's position at that moment, and whether the gesture has become a
     * drag.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downX;
        float downY;
        int startX;
        int startY;
        boolean moved;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are screen-based, so the reference point stays put while the
                    // window moves under the finger. Example: down at (100,200) with the window at
                    // (50,50), then a move to (130,260) gives dx 30 and dy 60; at density 2 the
                    // threshold is 16 px, 90 > 16, so the window goes to (80,110). Once moved is
                    // true it stays true until the next down.
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // Small shakes of a finger still count as a tap.
                    moved |= Math.abs(dx) + Math.abs(dy) > dpToPx(8.0F);
                    if (moved) {
                        layoutParams.x = startX + dx;
                        layoutParams.y = startY + dy;
                        windowManager.updateViewLayout(rootLayout, layoutParams);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // With no service, a tap does nothing.
                    if (!moved && service != null) {
                        Intent intent = new Intent(service, EventBrowseActivity.class);
                        // The activity is started from a Service context, which needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    }
                    return true;
                default:
                    // Other actions, such as a cancel, are not consumed.
                    return false;
            }
        }
    };

    public static synchronized DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager();
        }
        return instance;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, using the system display metrics.
     * Example: 8 dp at density 2.75 gives 22.0 + 0.5, which truncates to 22.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
