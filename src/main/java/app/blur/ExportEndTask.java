/*
 * Finishes a blur export on the UI thread by releasing and clearing the activity's export handler.
 * Then, only if the activity is still alive, it dismisses the processing dialog, clears the
 * exporting flag and branches on the result code. Success passes the output URI, config and source
 * path to an interstitial ad together with a background task. Cancellation and any other code
 * delete the temporary file, show a toast and return to the player view.
 */
package app.blur;

import android.net.Uri;
import android.util.Log;

import files.FileUtil;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;

import app.promo.InterstitialAdManager;

import app.thumb.ToastUtils;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.videoexport.ExportResult;

import app.background.tasks.BackgroundTask;

/**
 * UI-thread end of the blur export: releases the export manager, then routes the
 * {@link ExportResult} into success (interstitial ad, then the follow-up task), cancel
 * (delete the temp file, short toast) or failure (delete the temp file, log, long toast).
 */
public final class ExportEndTask implements Runnable {

    public final ExportProgressListener owner;
    public final ExportResult result;
    public final Uri outputUri;
    public final ExportConfig media;
    public final String sourcePath;
    public final String tempPath;

    public ExportEndTask(ExportProgressListener owner,
                         ExportResult result,
                         Uri outputUri,
                         ExportConfig media,
                         String sourcePath,
                         String tempPath) {
        this.owner = owner;
        this.result = result;
        this.outputUri = outputUri;
        this.media = media;
        this.sourcePath = sourcePath;
        this.tempPath = tempPath;
    }

    @Override
    public void run() {
        ExportResult result = this.result;
        CMAdavncedBlurActivity activity = owner.activity;
        Log.e("AdavncedBlurActivity", "onEnd: ");
        // The handler is released even when the activity is closing, and nulling it makes a later
        // cancel from the processing dialog do nothing.
        if (activity.exportHandler != null) {
            activity.exportHandler.release();
            activity.exportHandler = null;
        }

        // Dialog, toast and view calls are skipped for a finishing or destroyed activity.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            owner.activity.getProcessingDialog().dismiss();
            owner.activity.exporting = false;
            int code = result.code;
            if (code == ExportResult.SUCCESS) {
                InterstitialAdManager.showInterstitialAd(owner.activity.binding.getRoot(), new BackgroundTask(owner, outputUri, media, sourcePath, 12));
            } else if (code == ExportResult.CANCELLED) {
                // A failed delete is only printed, so the toast and player view still follow.
                try {
                    FileUtil.delete(tempPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortToast(owner.activity.getResources().getString(R.string.process_cancel_tip));
                owner.activity.showPlayerView();
            } else {
                try {
                    FileUtil.delete(tempPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("AdavncedBlurActivity", "onEnd: " + result);
                ToastUtils.showLongToast(owner.activity.getResources().getString(R.string.process_cancel_tip));
                owner.activity.showPlayerView();
            }
        }
    }
}
