/*
 * Alternates the export tip text every 5 seconds between the de-duplicating tip and the
 * do-not-lock-screen tip. Each message sets its text and schedules the other message through
 * activity.handler.
 */
package rife.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.rife.RifeEditActivity;

public final class TipHandler extends Handler {
    public final RifeEditActivity activity;

    public TipHandler(RifeEditActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Pending copies of the same message are removed first, so a repeated send keeps a
                // single cycle rather than several overlapping ones. Messages with other what
                // values are ignored.
                activity.handler.removeMessages(1);
                activity.binding.tvExportTip.setText(R.string.rife_de_duplicating_tip);
                activity.handler.sendEmptyMessageDelayed(2, 5000);
                break;
            }
            case 2: {
                activity.handler.removeMessages(2);
                activity.binding.tvExportTip.setText(R.string.not_lock_screen_or_switch_to_other_apps);
                activity.handler.sendEmptyMessageDelayed(1, 5000);
                break;
            }
        }
    }
}
