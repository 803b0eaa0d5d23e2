/*
 * Startup steps for the enhance entry screen, chained by kind. Kind 0 makes sure the two sample
 * videos exist in internal storage and collects their metadata, then posts kind 1 through
 * TaskRunner. Kind 1 queues the preview layout, registers the surface callback, creates the play
 * callback and starts the player. Any other kind looks up the trial key and reports the
 * trial-dialog event.
 */
package app.enhance;

import uri.ContentUriCheck;
import app.clicks.AppUtils;
import app.common.PathConfig;
import app.thumb.KvStore;
import app.thumb.TaskRunner;

import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;

import java.io.File;

import media.MediaMetadata;
import media.MediaType;

public final class EnhanceEnterInitRunnable implements Runnable {
    public final EnhanceEnterActivity activity;

    public final int kind;

    public EnhanceEnterInitRunnable(EnhanceEnterActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Copies the sample videos out of the assets if missing, then sets up the preview.
                EnhanceEnterActivity activity = this.activity;
                boolean dataOk = true;
                String[] names = EnhanceEnterActivity.videoNames;
                // The bound is a fixed 2, so videoNames must hold at least two names.
                for (int i = 0; i < 2; i++) {
                    String inPathName = names[i];
                    // A null name gives just the "enhance/" directory path here, while assetPath
                    // appends the name as is.
                    String inPath = PathConfig.getInstance().internalDir + File.separator + "enhance/" + (inPathName != null ? inPathName : "");
                    String assetPath = "enhance/" + names[i];
                    boolean ok = ContentUriCheck.exists(inPath);
                    // Copies only a missing file; dataOk keeps the first failed copy as false for
                    // the rest of the loop.
                    if (!ok) {
                        ok = app.promo.AppUtils.copyAssetFile(assetPath, inPath);
                        if (dataOk) {
                            dataOk = ok;
                        }
                    }
                    if (ok) {
                        // Every available video is added even after a failure, so mediaList can be
                        // partial, and then kind 1 is never posted.
                        MediaMetadata mi = MediaMetadata.create(MediaType.VIDEO, inPath);
                        activity.mediaList.add(mi);
                    }
                }
                if (dataOk) {
                    TaskRunner.post(new EnhanceEnterInitRunnable(activity, 1));
                }
                break;
            }
            case 1: {
                EnhanceEnterActivity owner = this.activity;
                // The layout step is queued on the container instead of run now, so its getWidth
                // and getHeight are read later.
                owner.binding.previewContainer.post(new EnhanceEnterRunnable(owner, 2));
                owner.binding.surfaceView.getHolder().addCallback(new EnhanceEnterSurfaceCallback(owner));
                // playCallback is set before initPlayer runs.
                owner.playCallback = owner.new PlayCallback();
                owner.initPlayer();
                break;
            }
            default: {
                EnhanceEnterActivity activity3 = this.activity;
                KvStore.getInstance().containsKey(activity3.trialKey);
                AppUtils.reportEvent("cn_core data", "画质增强_试用弹窗出现");
                break;
            }
        }
    }
}
