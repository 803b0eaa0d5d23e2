/*
 * Touch listener for FullImagePreviewDialog. It dismisses the dialog when a finger lifts less than
 * 1000 ms after the latest touch-down, which onTouchDown stores in the dialog's lastTouchTime.
 */
package app.dialog;

import android.graphics.PointF;

import com.weltetec.garlator.activity.template.views.TouchMatrixView;

public final class DoubleTapDismissListener
    implements TouchMatrixView.SingleTouchListener {
    public final FullImagePreviewDialog dialog;
  
    @Override public final void onTouchUp(PointF pointF) {
        long currentTime = System.currentTimeMillis();
        // For example, a touch-down at t and a lift at t+400 ms dismisses, while a 1500 ms press
        // leaves the dialog open.
        if (currentTime - dialog.lastTouchTime < 1_000L) {
            dialog.dismiss();
        }
    }
  
    @Override public final void onTouchMove() {
    }
  
    public DoubleTapDismissListener(FullImagePreviewDialog dialog) {
        this.dialog = dialog;
    }
  
    @Override public final void onTouchDown() {
        dialog.lastTouchTime = System.currentTimeMillis();
    }
}
