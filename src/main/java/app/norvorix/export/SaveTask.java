/*
 * Runnable that finishes a frame-rate export, chosen by kind. Kind 0 stops the player and passes
 * it a kind 1 SaveTask with the same activity, model and path. Any other kind first checks that
 * the activity is still alive. It then points the model at the exported file, marks it saved,
 * restarts the player, may show a star-rating dialog and a loading view, and reports an analytics
 * event for the saved rate.
 */
package app.norvorix.export;

import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.entity.FrameCvModel;
import com.weltetec.garlator.view.ChooseFrameRateView;

import app.clicks.AppUtils;


import app.dialog.StarRatingDialog;

import media.MediaMetadata;

import media.MediaType;

import java.util.Objects;

public final class SaveTask implements Runnable {
    public final int kind;
    public final FrameRateActivity activity;
    public final FrameCvModel model;
    public final String path;

    public SaveTask(FrameRateActivity activity, FrameCvModel model, String path, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.model = model;
        this.path = path;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                final FrameRateActivity activity = this.activity;
                final FrameCvModel model = this.model;
                final String exportedVideoPath = this.path;
                // The activity may be finishing or destroyed by the time this runs, and then
                // nothing is updated.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.setWaitScreen(false);
                Objects.requireNonNull(activity.frameModel);
                // The same exported path is used for both path arguments, so the model points at
                // the exported file before initPlayer() runs.
                model.setMediaMetadata(MediaMetadata.create(MediaType.VIDEO, exportedVideoPath, exportedVideoPath));
                model.setSaved(true);
                activity.initPlayer();
                // The UI is updated with true, false, false after the save.
                activity.updateUiState(true, false, false);
                if (app.promo.AppUtils.shouldShowStarRating()) {
                    // The dialog is created once and reused, while its listener is replaced on
                    // each save.
                    if (activity.dialog == null) {
                        activity.dialog = new StarRatingDialog(activity);
                    }
                    activity.dialog.listener = new PanelSelectListener(activity);
                    activity.dialog.show();
                }
                // The rate comes from selectedKey, not from the saved model.
                int rate = activity.frameModel.selectedKey.rate;
                // For 120 and 240 fps, the loading view shows while AppUtils.copyDone is false.
                if (rate == 120 || rate == 240) {
                    if (!app.promo.AppUtils.copyDone) {
                        activity.getLoadingView().show();
                    }
                }
                // Custom is checked first, then the listed rates; any other rate reports no event.
                if (((ChooseFrameRateView) activity.binding.chooseFrameRateView).isCustomRateSelected()) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_自定义");
                } else if (rate == 24) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_24fps");
                } else if (rate == 30) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_30fps");
                } else if (rate == 60) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_60fps");
                } else if (rate == 120) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_120fps");
                } else if (rate == 240) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_240fps");
                } else if (rate == 8) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_8fps");
                } else if (rate == 12) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_12fps");
                }
                break;
            }
            case 0:
            // The follow-up task passed to stopPlayer carries the same activity, model and path
            // into the default branch.
            activity.stopPlayer(new SaveTask(activity, model, path, 1));
                break;
        }
    }


}
