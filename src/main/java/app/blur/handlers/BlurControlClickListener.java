/*
 * Handles clicks on the live advanced-blur screen in two ways chosen by `kind`. Kind 0 toggles the
 * intensity mode between 0 and 2, swaps the hint text, the side panels and the seek container,
 * then pauses and releases the player so SurfaceRefreshRunnable (kind 1) rebuilds it. Any other
 * kind ignores repeated clicks, treats the icon as back (release the player, then ViewFitRunnable
 * kind 0 finishes the screen) and treats the action view as export: it opens the resolution
 * overlay unless the intensity still equals the default level, in which case it shows the guide.
 */
package app.blur.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;

import app.clicks.AppUtils;
import app.promo.BlurLevelTable;

public final class BlurControlClickListener implements View.OnClickListener {

    public final AdavncedBlurLiveActivity activity;
    public final int kind;

    public BlurControlClickListener(AdavncedBlurLiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0:
            {
                AdavncedBlurLiveActivity adavncedBlurLiveActivity = this.activity;
                // Only mode 0 switches to 2; any other mode value is reset to 0.
                if (adavncedBlurLiveActivity.intensityMode == 0) {
                    // `exportPending` acts as a once-flag here, so the switch event is reported
                    // only on the first switch to mode 2.
                    if (!adavncedBlurLiveActivity.exportPending) {
                        AppUtils.reportEvent("cn_core data", "高级动态模糊_切换至模式2");
                        adavncedBlurLiveActivity.exportPending = true;
                    }
                    adavncedBlurLiveActivity.intensityMode = 2;
                    ((TextView) adavncedBlurLiveActivity.binding.hintView).setText(R.string.mode2);
                    ((ImageView) adavncedBlurLiveActivity.binding.leftPanel).setVisibility(View.GONE);
                    ((ImageView) adavncedBlurLiveActivity.binding.rightPanel).setVisibility(View.VISIBLE);
                    adavncedBlurLiveActivity.binding.seekContainer.setVisibility(View.VISIBLE);
                } else {
                    adavncedBlurLiveActivity.intensityMode = 0;
                    ((TextView) adavncedBlurLiveActivity.binding.hintView).setText(R.string.mode1);
                    ((ImageView) adavncedBlurLiveActivity.binding.rightPanel).setVisibility(View.GONE);
                    ((ImageView) adavncedBlurLiveActivity.binding.leftPanel).setVisibility(View.VISIBLE);
                    adavncedBlurLiveActivity.binding.seekContainer.setVisibility(View.GONE);
                }
                adavncedBlurLiveActivity.pausePlayback();
                // The player is rebuilt only after release completes, because the new mode is
                // applied by the runnable passed here.
                adavncedBlurLiveActivity.releasePlayerThen(new SurfaceRefreshRunnable(adavncedBlurLiveActivity, 1));
                return;
            }
            default:
                AdavncedBlurLiveActivity adavncedBlurLiveActivity = this.activity;
                int i = AdavncedBlurLiveActivity.modeOriginal;
                adavncedBlurLiveActivity.getClass();
                // Rapid repeated clicks are dropped before any view id is checked.
                if (AppUtils.isRepeatedClick()) {
                    return;
                } else {
                    int id_part = v.getId();
                    // Releasing first means the back handling runs only once the player threads
                    // have stopped.
                    if (id_part == adavncedBlurLiveActivity.binding.iconImage.getId())
                        adavncedBlurLiveActivity.releasePlayerThen(new ViewFitRunnable(adavncedBlurLiveActivity, 0));
                    else if (id_part == ((RelativeLayout) adavncedBlurLiveActivity.binding.actionView).getId())
                        if (BlurLevelTable.getDefaultLevel() != adavncedBlurLiveActivity.intensity) {
                            adavncedBlurLiveActivity.getOverlayView().setChooseResolutionViewListener(new BlurExportListener(adavncedBlurLiveActivity));
                            adavncedBlurLiveActivity.getOverlayView().show();
                            adavncedBlurLiveActivity.getOverlayView().refresh();
                            return;
                        } else adavncedBlurLiveActivity.showGuide();
                    return;
                }
        }

    }
}
