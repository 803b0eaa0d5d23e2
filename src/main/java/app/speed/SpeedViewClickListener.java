/*
 * Routes clicks on the speed adjust view by mode. Mode 0 shows a tip image for the optical flow
 * toggle, loaded with Glide. Mode 1 passes the click to SpeedAdjustView.handleViewClick. Mode 2
 * switches between the time remapping curve and the preset list. Any other value opens the speed
 * adjust panel through the activity's curve touch listener and hides the advanced setting tip.
 */
package app.speed;

import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;

import playback.engine.PlayerBase;

public final class SpeedViewClickListener implements View.OnClickListener {
    public final SpeedAdjustView view;
    public final int mode;

    public SpeedViewClickListener(SpeedAdjustView view, int mode) {
        super();
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                SpeedAdjustView speedView = this.view;
                // Set here. While it is true, further taps in this mode do nothing.
                if (!speedView.ofToggling) {
                    speedView.ofToggling = true;
                    speedView.binding.ivSpeedTip.setVisibility(View.VISIBLE);
                    ClipBase clip = (ClipBase) speedView.item;
                    // Only video clips load an image. For any other item the tip becomes visible
                    // but stays empty.
                    if (clip != null && clip instanceof VideoClip) {
                        boolean useOF = ((VideoClip) clip).isUseOF();
                        // Shows the off drawable when the clip already uses optical flow and the
                        // on drawable otherwise. The memory cache is skipped, and the listener
                        // gets the view.
                        RequestBuilder requestBuilder = Glide.with(speedView).load(useOF ? R.drawable.btn_speed_off : R.drawable.btn_speed_on);
                        requestBuilder.listener(new SpeedAdjustDrawableListener(speedView));
                        requestBuilder.skipMemoryCache(true).into(speedView.binding.ivSpeedTip);
                    }
                }
                break;
            }
            case 1:
                SpeedAdjustView.handleViewClick(this.view, v);
                break;
            case 2: {
                SpeedAdjustView speedView = this.view;
                // Selecting the switch shows the curve and hides the preset list, and deselecting
                // does the reverse.
                boolean isSelected = !speedView.binding.ivCurveSwitch.isSelected();
                speedView.binding.ivCurveSwitch.setSelected(isSelected);
                speedView.binding.timeRemappingView.setTimeReMappingCurveViewShow(isSelected);
                speedView.binding.presetRecyclerView.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                break;
            }
            default:
                SpeedAdjustView.SpeedTouchCallback touchCallback = this.view.touchCallback;
                if (touchCallback != null) {
                    // The callback is cast to the activity's CurveTouchListener, so any other
                    // implementation would fail here.
                    SpeedAdjustActivity.CurveTouchListener curveListener = (SpeedAdjustActivity.CurveTouchListener) touchCallback;
                    PlayerBase player = curveListener.activity.player;
                    if (player != null) {
                        player.release();
                    }

                    // Playback is released before the panel is shown.
                    curveListener.activity.viewBinding.vSpeedAdjust.setVisibility(View.VISIBLE);
                }

                // The tip is hidden even when no callback is set.
                this.view.binding.flAdvancedSettingTip.setVisibility(View.GONE);
                break;
        }
    }
}
