/*
 * Dispatches the edit screen's main buttons by action code: play or pause the trimmed preview,
 * start or cancel de-duplication, and close or open the de-duplication panel. Starting
 * de-duplication first checks the resolution and VIP status, which may send the user to billing
 * instead. If the model is missing, it is downloaded before processing starts. While a run is
 * active, the same button runs activity.cancelTask, which EditTaskRunnable sets when it starts an
 * export.
 */
package rife.ui;

import android.util.Log;
import android.view.View;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

import app.callbacks.TaskDispatcher;
import uri.ContentUriCheck;
import app.common.PathConfig;
import app.download.DownloadManager;
import remote.PathEncoder;
import preview2.PreviewController;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.clicks.AppUtils;
import v2.DownloadRequest;
import app.vip.VipStore;

public final class EditButtonClickListener implements View.OnClickListener {
    public final int action;
    public final RifeEditActivity activity;

    public EditButtonClickListener(RifeEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // 播放和暂停
                PreviewController player = activity.player;
                // With no player yet, a tap does nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    return;
                }
                activity.binding.playIconIV.setStatus(2);
                long endTime = activity.endTime;
                // Playback resumes from the current position only if it lies in [beginTime,
                // endTime); otherwise it restarts at beginTime. For example, with begin 1000, end
                // 5000 and current 5000, play starts at 1000.
                long playPt = player.currentTime < endTime && player.currentTime >= activity.beginTime
                        ? player.currentTime
                        : activity.beginTime;
                player.playRange(playPt, endTime);
                break;
            }
            case 1: {
                // 去重
                if (!AppUtils.isFastClick()) {
                    Log.e(activity.TAG, "onDoneClicked: ");
                    // A second tap during a run cancels it, through the EncoderRunnable that
                    // EditTaskRunnable stored in cancelTask; if none is stored yet, the tap does
                    // nothing.
                    if (activity.deduplicating) {
                        Runnable cancelTask = activity.cancelTask;
                        if (cancelTask != null) {
                            cancelTask.run();
                        }
                    } else if (VideoResolution.isUnlistedCode(activity.resolution) || VipStore.vip) {
                        AppUtils.reportEvent("cn_core data", "RIFE_确认开始");
                        String modelZipPath = PathConfig.getInstance().getRifePath("model.zip");
                        String modelUrl = PathEncoder.getInstance().encode("rife/model.zip");
                        String modelDir = PathConfig.getInstance().getRifePath("model");
                        // startDedup only runs once the model directory exists. Otherwise the
                        // model zip is downloaded, and RifeModelDownloadListener gets the zip path,
                        // directory and URL.
                        if (!ContentUriCheck.exists(modelDir)) {
                            // 模型不存在时先下载
                            activity.getPopup().show();
                            activity.getPopup().listener = TaskDispatcher.KIND_0;
                            // A cache entry of -1 for the model URL is removed before the new
                            // download request is made.
                            if (DownloadManager.getInstance().cache.containsKey(modelUrl)
                                    && DownloadManager.getInstance().cache.get(modelUrl).intValue() == -1) {
                                DownloadManager.getInstance().cache.remove(modelUrl);
                            }
                            DownloadManager.getInstance().download(new DownloadRequest(modelUrl, modelZipPath, 1), true,
                                    new RifeModelDownloadListener(activity, modelZipPath, modelDir, modelUrl), false);
                        } else {
                            activity.startDedup();
                        }
                    } else if (VideoResolution.isMaxResolution(activity.resolution)) {
                        BillingManager.getInstance().openBilling(activity, "resolution_4k");
                    } else {
                        BillingManager.getInstance().openBilling(activity, "resolution_2k");
                    }
                }
                break;
            }
            case 2: {
                // 关闭dialog
                activity.binding.flDeDuplication.setVisibility(View.GONE);
                break;
            }
            // Any action code other than 0 to 2 falls through to case 3 and opens the panel.
            default:
            case 3: {
                // 打开dialog
                activity.binding.flDeDuplication.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
