/*
 * Responds to the export resolution picker. Allowed choices start an export, locked ones open
 * billing, and size estimates come from the trimmed duration and estimated bitrates.
 */
package blur;

import android.view.View;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.vip.VipStore;

public final class ResolutionSelectListener implements CompatibleResolutionSelectView.ResolutionChangeListener {

  public final BasicBlurActivity activity;

  public ResolutionSelectListener(final BasicBlurActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResolutionChanged(final int resolution) {
    // Unlisted codes and VIP users export at once. The surface is hidden, and needsRefresh stays
    // true until the mode 2 BlurSetupRunnable passed to startExport runs.
    if (VideoResolution.isUnlistedCode(resolution) || VipStore.vip) {
      activity.binding.playerSurface.setVisibility(View.GONE);
      activity.needsRefresh = true;
      activity.exportResolution = resolution;
      activity.startExport(activity.cutConfig.callback, resolution, false, new BlurSetupRunnable(activity, 2));
      AppUtils.reportEvent("cn_core data", "基础动态模糊_导出");
    } else if (VideoResolution.isMaxResolution(resolution)) {
      final int ZERO_VALUE = BasicBlurActivity.ZERO_VALUE;
      activity.getClass();
      BillingManager.getInstance().openBilling(activity, "resolution_4k");
    } else {
      final int ZERO_VALUE = BasicBlurActivity.ZERO_VALUE;
      activity.getClass();
      BillingManager.getInstance().openBilling(activity, "resolution_2k");
    }
  }

  @Override
  public double estimateSize(final int resolution) {
    final int[] size = ExportConfig.SizeEstimator.resolveSize(resolution, 1f * activity.cutConfig.callback.getDisplayWidth() / activity.cutConfig.callback.getDisplayHeight());
    final int videoBitrate = ExportConfig.SizeEstimator.estimateBitrate(resolution, (int) activity.cutConfig.callback.frameRate, size[0], size[1]);
    final boolean hasAudio = activity.cutConfig.callback.hasAudio;
    final long duration = activity.endTime - activity.beginTime;
    // Rates are divided by 1,048,576 and by 8, so bits per second become mebibytes per second. For
    // example, duration 10,000,000 with audio and video 8,388,608 gives 10 × (0.183 + 8) / 8 ≈
    // 10.23.
    final double estimateSize = duration / 1E06 * ((hasAudio ? 192000.0F : 0.0F) / 1.048576E06 + videoBitrate / 1.048576E06F) / 8.0;
    return estimateSize;
  }
}
