/*
 * Reacts to the resolution picker on the advanced blur screen. For a user without vip, a listed
 * resolution opens billing. Otherwise it pauses the preview, raises the wait screen and started,
 * and stops the player with an ExportTask action 0 that exports at that resolution. estimateSize
 * predicts the output size for the picker.
 */
package app.blur.handlers;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;
import com.weltetec.garlator.view.ResolutionSelectView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.vip.VipStore;
import media.MediaMetadata;
import preview2.PreviewController;

import java.util.Objects;

public final class ResolutionListener implements ResolutionSelectView.ResolutionChangeListener {

   public final AdavncedBlurActivity activity;

   public ResolutionListener(AdavncedBlurActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResolutionChanged(int resolution) {
      // Billing opens only when the code is a listed one and VipStore.vip is false; unlisted codes
      // and vip users go straight to export.
      if (!VideoResolution.isUnlistedCode(resolution) && !VipStore.vip) {
         // The max resolution maps to the 4k billing key, and every other listed code maps to the
         // 2k key.
         if (VideoResolution.isMaxResolution(resolution)) {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            BillingManager.getInstance().openBilling(target, "resolution_4k");
         } else {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            BillingManager.getInstance().openBilling(target, "resolution_2k");
         }
      } else {
         AdavncedBlurActivity target = this.activity;
         PreviewController controller = target.player;
         if (controller != null) {
            controller.pause();
         }

         target.setWaitScreen(true);
         target.started = true;
         // The export is not started here: ExportTask action 0 is handed to stopPlayer, and
         // started stays true until ExportCallback clears it.
         target.stopPlayer(new ExportTask(target, resolution, 0));
         AdavncedBlurActivity ctx = this.activity;
         Objects.requireNonNull(ctx);
         AppUtils.reportEvent("cn_core data", "高级动态模糊_export");
         int level = ctx.intensityLevel;
         if (level == 10) {
            AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_10_转换");
         } else if (level == 20) {
            AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_20_转换");
         } else if (level == 30) {
            AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_30_转换");
         } else if (level == 40) {
            AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_40_转换");
         } else if (level == 50) {
            AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_50_转换");
         }
      }

   }

   @Override
   public final double estimateSize(int resolution) {
      int[] size = ExportConfig.ExportSizeHelper.calcExportSize(resolution,
              this.activity.hv.defaultClip.getDisplayWidth() * 1.0F / this.activity.hv.defaultClip.getDisplayHeight());
      AdavncedBlurActivity target = this.activity;
      MediaMetadata media = target.hv.defaultClip;
      int frameRate = (int) media.frameRate;
      float width = size[0];
      float height = size[1];
      // The division by 1E06 below treats this span as microseconds. A 10 s range is 10,000,000;
      // with audio and a video rate of 4,194,304 bps, the estimate is 10 x (0.183 + 4) / 8, about
      // 5.23 MB.
      long duration = target.endTime - target.beginTime;
      boolean hasAudio = media.hasAudio;
      Objects.requireNonNull(target);
      // Size in megabytes: seconds times (audio at 192 kbps plus video bitrate) in Mbit, divided by 8
      return duration / 1E06 * ((hasAudio ? 192000.0F : 0.0F) / 1.048576E06
              + ExportConfig.ExportSizeHelper.calcBitRate(resolution, frameRate, (int) width, (int) height) / 1.048576E06F) / 8.0;
   }
}
