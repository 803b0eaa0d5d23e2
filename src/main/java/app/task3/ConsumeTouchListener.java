/*
 * Touch listener that claims every touch event on its view by returning true.
 */
package app.task3;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
