/*
 * Performs one asset-copying or signalling step chosen by mode, then counts down the shared latch
 * so a waiting thread can continue. Mode 0 copies the speed-adjust preview video folder, and mode
 * 1 copies eight configuration files. Mode 2 counts down only when the latch is non-null, and mode
 * 3 and any other value just count down.
 */
package app.tasks;

import com.weltetec.garlator.activity.SplashActivity;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;

import app.common.PathConfig;
import app.promo.AppUtils;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class LatchRunnable implements Runnable {
    /**
     * Chooses the branch in run(); modes other than 0 to 2 only count down.
     */
    public final int mode;
    /**
     * Latch signalled on completion; every mode except 2 dereferences it without a null check.
     */
    public final CountDownLatch latch;

    public LatchRunnable(CountDownLatch latch, int mode) {
        this.mode = mode;
        this.latch = latch;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                CountDownLatch latch = this.latch;
                int splashCode = SplashActivity.SPLASH_CODE;
                Objects.requireNonNull(PathConfig.getInstance());
                // The latch is counted down whether the copy succeeds or not, so a waiter is
                // released either way.
                if (AppUtils.copyAssetDir("speedadjust/previewvideo", PathConfig.getInstance().getSpeedAdjustPreviewPath(null))) {
                    latch.countDown();
                    return;
                } else {
                    latch.countDown();
                    return;
                }
            case 1:
                CountDownLatch configLatch = this.latch;
                int splashCodeValue = SplashActivity.SPLASH_CODE;
                // Each config file is copied from assets to its configured path in turn, and the
                // latch counts down once after all eight.
                AppUtils.copyAssetFile(PathConfig.getInstance().getTemplateCategoryConfigName(), PathConfig.getInstance().getTemplateCategoryConfigPath());
                AppUtils.copyAssetFile(PathConfig.getInstance().getHighlightConfigName("highlight_effect_cn_4.json"), PathConfig.getInstance().getHighlightConfigPath("highlight_effect_cn_4.json"));
                AppUtils.copyAssetFile(PathConfig.getInstance().getMusicVideoConfigName(), PathConfig.getInstance().getMusicVideoConfigPath());
                AppUtils.copyAssetFile(PathConfig.getInstance().getCartoonConfigName(), PathConfig.getInstance().getCartoonConfigPath());
                AppUtils.copyAssetFile(PathConfig.getInstance().getD3dConfigName(), PathConfig.getInstance().getD3dConfigPath());
                AppUtils.copyAssetFile(PathConfig.getInstance().getFishEyeConfigName(), PathConfig.getInstance().getFishEyeConfigPath());
                AppUtils.copyAssetFile(PathConfig.getInstance().getFxCameraConfigName(), PathConfig.getInstance().getFxCameraConfigPath());
                AppUtils.copyAssetFile(PathConfig.getInstance().getNewTemplateConfigName(), PathConfig.getInstance().getNewTemplateConfigPath());
                configLatch.countDown();
                return;
            case 2:
                CountDownLatch countDownLatch = this.latch;
                int[] labelIds = AudioAddMusicView.LABEL_IDS;
                // This is the only mode that accepts a null latch.
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                    return;
                }
                return;
            case 3:
                this.latch.countDown();
                return;
            default:
                this.latch.countDown();
                return;
        }
    }
}
