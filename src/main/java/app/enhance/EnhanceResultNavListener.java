/*
 * Navigation from the result screen to MainActivity; neither kind finishes the result activity.
 * Kind 0 starts it plainly, and any other kind passes the speed target and the result's videoPath
 * as extras and reports an event.
 */
package app.enhance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.clicks.AppUtils;

import com.weltetec.garlator.activity.enhance.EnhanceResultActivity;
import com.weltetec.garlator.activity.main.MainActivity;

public final class EnhanceResultNavListener implements View.OnClickListener {
    public final EnhanceResultActivity activity;

    public final int kind;

    public EnhanceResultNavListener(EnhanceResultActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                Context dest = activity;
                dest.startActivity(new Intent(dest, MainActivity.class));
                break;
            default: {
                EnhanceResultActivity activity = this.activity;
                Intent intent1 = new Intent(activity, MainActivity.class);
                intent1.putExtra("JUST_TARGET", MainActivity.TARGET_SPEED);
                intent1.putExtra("JUST_VIDEO_PATH", activity.videoPath);
                activity.startActivity(intent1);
                AppUtils.reportEvent("cn_core data", "画质增强_导入速度调节");
                break;
            }
        }
    }
}
