package app.speed;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;

import app.dialog.QaDialog;

/**
 * One listener class serves several controls. Mode picks the action: 0 opens the FAQ dialog, 1
 * flips the remove-duplicate-frames switch and puts its clip on the timeline, and any other value
 * toggles speed mode.
 */
public final class SpeedAdjustClickListener implements View.OnClickListener {
    public final SpeedAdjustActivity activity;
    public final int mode;
    public SpeedAdjustClickListener(SpeedAdjustActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                String content = activity.getString(R.string.speed_faq);
                QaDialog d = new QaDialog();
                d.content = content;
                // Not cancelable, so back and outside taps leave the dialog open.
                d.setCancelable(false);
                d.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
                d.show(activity.getSupportFragmentManager(), "speed faq");
                break;
            case 1:
                ImageView toggle = activity.viewBinding.btnSelectDuplication;
                boolean isSelected = !activity.viewBinding.btnSelectDuplication.isSelected();
                toggle.setSelected(isSelected);
                activity.onSpeedModeToggle();
                break;
            default:
                activity.onSpeedModeToggle();
                break;
        }
    }
}
