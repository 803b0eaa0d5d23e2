/*
 * Receives export outcomes from ExportManager for one advanced blur export and updates the
 * activity to match. It lazily creates the processing dialog and caches it on the activity. It
 * clears the started flag when an export ends, shows an interstitial after success and reports
 * analytics events. strength is the resolution level chosen when the export started, and it is
 * passed on with each activity report.
 */
package app.blur.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import app.clicks.AppUtils;
import app.download.DownloadEvent;
import app.promo.ExportManager;
import app.promo.InterstitialAdManager;
import app.dialog.ProcessingDialog;

public final class ExportCallback implements ExportManager.ExportUi {

   public final AdavncedBlurActivity activity;

   public final int strength;

   public ExportCallback(AdavncedBlurActivity activity, int strength) {
      this.activity = activity;
      this.strength = strength;
   }

   @Override
   public final void showExportFailed(boolean success) {
      // The dialog is dismissed through getLoadingDialog, which first creates one if none exists
      // yet.
      this.getLoadingDialog().dismiss();
      AppUtils.reportEvent("cn_core data", "高级动态模糊_export_cancel");
      this.activity.prepareForExport();
      // The cancel event above is sent either way; the activity report is sent only when the flag
      // is true.
      if (success) {
         AdavncedBlurActivity target = this.activity;
         AdavncedBlurActivity.reportExportFailure(target, "导出中止", this.strength, target.pendingState);
      }
   }

   @Override
   public final void updateProgress(long step, long total) {
   }

   @Override
   public final ProcessingDialog getLoadingDialog() {
      AdavncedBlurActivity target = this.activity;
      // The dialog is created on first use and kept on the activity, so later calls reuse the same
      // one.
      if (target.processingDialog == null) {
         target.processingDialog = new ProcessingDialog(target);
      }

      return target.processingDialog;
   }

   @Override
   public final void showExportSuccess(String outputPath, String displayPath, boolean report) {
      RelativeLayout root = this.activity.vb.root;
      InterstitialAdManager.showInterstitialAdOnEnter(root, new DownloadEvent(this, outputPath, displayPath, this.strength, 1));
      // Only intensity levels 10, 20, 30, 40 and 50 produce an event; any other level reports
      // nothing.
      int level = this.activity.intensityLevel;
      if (level == 10) {
         AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_10_导出");
      } else if (level == 20) {
         AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_20_导出");
      } else if (level == 30) {
         AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_30_导出");
      } else if (level == 40) {
         AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_40_导出");
      } else if (level == 50) {
         AppUtils.reportEvent("cn_core data", "高级动态模糊_强度_50_导出");
      }

      if (report) {
         AdavncedBlurActivity target = this.activity;
         AdavncedBlurActivity.reportExportFailure(target, "导出成功", this.strength, target.pendingState);
      }

      // This is cleared last, after the ad and the reports, releasing the flag that
      // ResolutionListener set when the export began.
      this.activity.started = false;
   }

   @Override
   public final void onExportFinished(boolean success, int code) {
      AdavncedBlurActivity target = this.activity;
      target.started = false;
      target.prepareForExport();
      this.activity.vb.rlSvContainer.setVisibility(View.VISIBLE);
      if (success) {
         AdavncedBlurActivity current = this.activity;
         AdavncedBlurActivity.reportExportFailure(current, "导出失败", code, current.pendingState);
      }

   }
}
