/*
 * Single click handler for the format-conversion screen, matching the clicked view's id against
 * each control in turn. The back button finishes the activity. Tab one calls applyOption with
 * false and tab two with true, both keeping the current optionIndex. The four option buttons
 * select indexes 1 to 4 while keeping the current useVideo value. The import button shows the
 * import-method view and reports an event, and an id that matches nothing is ignored.
 */
package app.videoconvert;

import android.view.View;
import android.widget.TextView;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.view.SelectFileImportMethodView;

import app.clicks.AppUtils;

public final class FormatClickListener implements View.OnClickListener {
    public final FormatConversionActivity activity;

    public FormatClickListener(FormatConversionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The repeated-click check runs before any id matching, so it applies to every control the
        // same way.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        int id = v.getId();
        if (id == activity.binding.backButton.getId()) {
            activity.finish();
        } else if (id == ((TextView) activity.binding.tabOne).getId()) {
            activity.applyOption(false, activity.optionIndex);
        } else if (id == ((TextView) activity.binding.tabTwo).getId()) {
            activity.applyOption(true, activity.optionIndex);
        } else if (id == activity.binding.optionOne.getId()) {
            // Option buttons only change the index, for example optionThree calls
            // applyOption(useVideo, 3).
            activity.applyOption(activity.useVideo, 1);
        } else if (id == activity.binding.optionTwo.getId()) {
            activity.applyOption(activity.useVideo, 2);
        } else if (id == activity.binding.optionThree.getId()) {
            activity.applyOption(activity.useVideo, 3);
        } else if (id == activity.binding.optionFour.getId()) {
            activity.applyOption(activity.useVideo, 4);
        } else if (id == activity.binding.importButton.getId()) {
            ((SelectFileImportMethodView) activity.binding.importMethodView).setVisibility(View.VISIBLE);
            AppUtils.reportEvent("cn_core data", "格式转换_导入");
        }
    }
}
