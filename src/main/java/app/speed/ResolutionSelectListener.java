/*
 * Handles resolution choices in the export picker and estimates the output size for each one.
 * Unlisted codes, or any code for VIP users, start the export. Other codes open billing, with a 4k
 * entry when the code is the maximum resolution and a 2k entry otherwise.
 */
package app.speed;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.blur.handlers.ActivityTaskRunnable;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.vip.VipStore;

public final class ResolutionSelectListener implements CompatibleResolutionSelectView.ResolutionChangeListener {
   public final SpeedAdjustActivity activity;
   public ResolutionSelectListener(SpeedAdjustActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onResolutionChanged(int resolution) {
      if (VideoResolution.isUnlistedCode(resolution) || VipStore.vip) {
         // Export starts only when the edited length is positive. It shows a wait screen and
         // passes a mode-3 ActivityTaskRunnable carrying the resolution to stopPlayback.
         if (this.activity.editProject.speedEditor.getLength() > 0L) {
            this.activity.setWaitScreen(true);
            this.activity.stopPlayback(new ActivityTaskRunnable(this, resolution, 3));
         }
      } else if (VideoResolution.isMaxResolution(resolution)) {
         BillingManager.getInstance().openBilling(this.activity, "resolution_4k");
      } else {
         BillingManager.getInstance().openBilling(this.activity, "resolution_2k");
      }
   }

   @Override
   public final double estimateSize(int resolution) {
      int[] size = ExportConfig.Presets.getSize(resolution, this.activity.editProject.speedEditor.getCanvasWidth() / this.activity.editProject.speedEditor.getCanvasHeight());
      float width = (float)size[0];
      float height = (float)size[1];
      // Megabytes: the length over 1,000,000, times the sum of 192000 and the preset bitrate, each
      // divided by 1048576, all divided by 8. For a length of 10,000,000 and a bitrate of
      // 10,485,760 this gives 10 × (0.183 + 10) / 8 ≈ 12.7.
      return (double)this.activity.editProject.speedEditor.getLength() / 1000000.0D * (192000.0F / 1048576.0D + ExportConfig.Presets.getBitrate(resolution, 30, (int)width, (int)height) / 1048576.0F) / 8.0D;
   }
}
