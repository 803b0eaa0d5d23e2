/*
 * Finishes a useOF toggle for the clip shown in the speed adjust view. The ofToggling flag is
 * cleared first. Then, if the host activity is still alive, the task flips useOF on the timeline
 * clip with the item's id and posts ClipUsedOfChangedEvent. When the flag ends up on, it shows the
 * advanced setting view, and it always syncs the switch's selected state. An analytics event is
 * sent only while the static AdStats.reported flag is false.
 */
package com.weltetec.garlator.activity.edit.speed;

import android.view.View;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.ClipUsedOfChangedEvent;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;

import app.clicks.AppUtils;
import app.speed.SpeedAdjustDrawableListener;
import app.timing.AdStats;

public final class UseOfToggleTask implements Runnable {
    public UseOfToggleTask(SpeedAdjustDrawableListener holder) {
        this.holder = holder;
    }

    public final SpeedAdjustDrawableListener holder;

    @Override
    public void run() {
        // Cleared before any check, so it resets on every run, including when the activity is
        // gone.
        holder.view.ofToggling = false;
        if (holder.view.touchCallback != null) {
            SpeedAdjustActivity hostActivity = ((SpeedAdjustActivity.CurveTouchListener) holder.view.touchCallback).activity;
            // UI and clip changes are skipped for an activity that is finishing or destroyed.
            if (!hostActivity.isDestroyed() && !hostActivity.isFinishing()) {
                holder.view.binding.ivSpeedTip.setVisibility(View.GONE);
                // The clip is looked up in the timeline editor by id, and only a VideoClip has its
                // flag flipped.
                ClipBase clip = holder.view.speedContext.timelineEditor.findClipById(holder.view.item.id);
                if (clip != null && clip instanceof VideoClip) {
                    ((VideoClip) clip).setUseOF(!((VideoClip) clip).isUseOF());
                    App.eventBusDef().post(new ClipUsedOfChangedEvent(holder.view, clip));
                }

                if (holder.view.touchCallback != null) {
                    // The flag is read back after the event is posted. The advanced setting view
                    // is shown only if the flag is now on.
                    clip = holder.view.speedContext.timelineEditor.findClipById(holder.view.item.id);
                    boolean isUseOF = false;
                    if (clip != null && clip instanceof VideoClip) {
                        isUseOF = ((VideoClip) clip).isUseOF();
                    }
                    if (isUseOF) {
                        final SpeedAdjustActivity activity = ((SpeedAdjustActivity.CurveTouchListener) holder.view.touchCallback).activity;
                        // The argument to show is true when the clip's cfType is 0.
                        SpeedAdjustActivity.getAdvancedSettingView(activity).show(((VideoClip) clip).getCfType() == 0);
                    }
                }

                // The switch's selected state mirrors the useOF flag on view.item.
                holder.view.binding.ofSwitch.setSelected(((VideoClip) holder.view.item).isUseOF());

                // AdStats.reported is static and shared by every task, so after the first report
                // later toggles send nothing while it stays true.
                if (!AdStats.reported) {
                    AppUtils.reportEvent("cn_core data", "速度调节_打开光流开关");
                    AdStats.reported = true;
                }
            }
        }
    }
}
