/*
 * Packs one of several deferred actions into a single Runnable, chosen by kind when run executes.
 * Kind 0 ends a download with status 2, and kinds 1 and 2 show a reward ad for two different
 * activity holders. Kinds 3 and 5 stream PCM audio from a source into an AudioTrack until told to
 * stop. Kind 4 builds and seeks a GlRenderer for a VideoHolder, and any other kind reports export
 * progress. target and arg are untyped and are cast inside each branch, so the caller must pair
 * them with the kind.
 */
package app.common;

import android.media.AudioTrack;
import android.util.Log;

import ad.reward.RewardAdManager;

import app.ads.AdManager;
import app.clip.holder.VideoHolder;
import app.dialog.RewardAdConnectFailDialog;
import app.dispatch3.ActionRunnable;
import app.bramevik.GlRenderer;
import app.listener.PreviewActivityHolder;
import app.listener.PreviewDialogTask;
import app.motionblur.MotionBlurPlayer;
import app.preview.PreviewController;
import app.timeline.callback.HandlerHost;
import app.timing.AdStats;
import app.videoexport.ExportListener;
import app.videoexport.GlVideoExporter;

import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.activity.template.AudioListActivity;
import com.weltetec.garlator.activity.template.AudioListActivity.AudioListHolder;

import gammamath.Strings;

import media.MediaMetadata;

import java.lang.reflect.Array;
import java.util.concurrent.ScheduledFuture;

public final class PlayTask implements Runnable {
    /**
     * Selects the branch in run. A target or arg of the wrong type for the kind throws
     * ClassCastException only when run executes.
     */
    public final int kind;
    public final Object target;
    /**
     * Its meaning depends on kind: a download id (0), a value handed to the ad callback (1, 2), a
     * start position in microseconds (3, 4, 5) or the exported time so far (default).
     */
    public final long timeUs;
    public final Object arg;

    public PlayTask(Object target, long timeUs, Object arg, int i) {
        this.kind = i;
        this.target = target;
        this.timeUs = timeUs;
        this.arg = arg;
    }

    /**
     * Sets the same fields as the other constructor; only the order of the target, time and arg
     * parameters differs.
     */
    public PlayTask(Object target, Object arg, long timeUs, int i) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
        this.timeUs = timeUs;
    }

    @Override
    public final void run() {
        // Used with Array.newInstance to build a 1x1 byte[][]; the source's feed call replaces
        // cell [0] with the next PCM chunk, so it acts as an out parameter.
        Class byteClass = byte.class;
        switch (kind) {
            case 0:
                ResourceManager.DownloadListener downloadListener = (ResourceManager.DownloadListener) this.target;
                long i = this.timeUs;
                if (downloadListener != null) {
                    // The returned state is discarded; a non-null listener is told the download
                    // ended with status 2 whatever that state is.
                    ResourceManager.getInstance().getDownloadState(i);
                    downloadListener.onDownloadEnd(2);
                }
                return;
            case 1:
                PreviewActivityHolder previewActivityHolder = (PreviewActivityHolder) this.target;
                RewardAdManager.RewardStateListener rewardStateListener = (RewardAdManager.RewardStateListener) this.arg;
                long j = this.timeUs;
                // Skips everything if the activity is finishing or destroyed, so no ad or dialog
                // is attached to a dead window.
                if (!previewActivityHolder.activity.isFinishing()) {
                    if (!previewActivityHolder.activity.isDestroyed()) {
                        previewActivityHolder.activity.setWaitScreen(false);
                        // RewardAdManager is tried first; if it shows an ad, this branch is done
                        // and nothing is counted here.
                        if (!RewardAdManager.getInstance().showAd(previewActivityHolder.activity, rewardStateListener)) {
                            // Fallback ad anchored on the activity's root view; the
                            // PreviewDialogTask keeps the holder, timeUs and its own kind 0 for
                            // use after the ad.
                            if (!AdManager.INSTANCE.showRewardAd(previewActivityHolder.activity.binding.getRoot(), new PreviewDialogTask(previewActivityHolder, j, 0))) {
                                TemplatePreviewVideoActivity templatePreviewVideoActivity = previewActivityHolder.activity;
                                // The failure dialog is created once and kept on the activity, so
                                // repeated failures reuse the same instance.
                                if (templatePreviewVideoActivity.dialog == null) {
                                    templatePreviewVideoActivity.dialog = new RewardAdConnectFailDialog(templatePreviewVideoActivity);
                                }
                                templatePreviewVideoActivity.dialog.show();
                                // Both ad sources failed: the failure is counted; if the fallback
                                // ad had shown, it would be counted as an interstitial instead.
                                AdStats.reportLoadFailure();
                                return;
                            }
                            AdStats.reportInterstitial();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Same flow as kind 1 for the audio list screen, anchored on bgLayout and tagging
                // the PreviewDialogTask with kind 1.
                AudioListHolder audioListHolder = (AudioListHolder) this.target;
                RewardAdManager.RewardStateListener rewardStateListener2 = (RewardAdManager.RewardStateListener) this.arg;
                long j2 = this.timeUs;
                if (!audioListHolder.outer.isFinishing()) {
                    if (!audioListHolder.outer.isDestroyed()) {
                        audioListHolder.outer.setWaitScreen(false);
                        if (!RewardAdManager.getInstance().showAd(audioListHolder.outer, rewardStateListener2)) {
                            if (!AdManager.INSTANCE.showRewardAd(audioListHolder.outer.bgLayout, new PreviewDialogTask(audioListHolder, j2, 1))) {
                                AudioListActivity audioListActivity = audioListHolder.outer;
                                if (audioListActivity.tipDialog == null) {
                                    audioListActivity.tipDialog = new RewardAdConnectFailDialog(audioListActivity);
                                }
                                audioListActivity.tipDialog.show();
                                AdStats.reportLoadFailure();
                                return;
                            }
                            AdStats.reportInterstitial();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                MotionBlurPlayer motionBlurPlayer = (MotionBlurPlayer) this.target;
                long j3 = this.timeUs;
                AudioTrack audioTrack = motionBlurPlayer.audioTrack;
                // A state of 1 is AudioTrack.STATE_INITIALIZED; any other state, or a null track,
                // logs and ends without playing.
                if (audioTrack == null || audioTrack.getState() != 1) {
                    Log.e("MotionBlurPlayer", "play: audio track init failed");
                    return;
                }
                motionBlurPlayer.audioTrack.play();
                int i2 = 0;
                // Position offset in microseconds, derived from frames written so far; it starts
                // at 0 frames, so the first seek goes to timeUs itself.
                long j4 = (long) (((((double) 0) * 1.0d) / ((double) motionBlurPlayer.audioFormat.sampleRate)) * 1000000.0d);
                motionBlurPlayer.mediaSource.seek(j3 + j4);
                // Runs until the player clears renderPending or the caller sets arg[0]; arg must
                // be a boolean[] with at least one element.
                while (motionBlurPlayer.renderPending && !((boolean[]) this.arg)[0]) {
                    byte[][] bArr = (byte[][]) Array.newInstance(byteClass, 1, 1);
                    // Called on every pass before each feed, not only once before the loop.
                    motionBlurPlayer.initAudio();
                    motionBlurPlayer.mediaSource.feed(bArr, j3 + j4);
                    if (bArr[0] != null) {
                        if (bArr[0].length != 0) {
                            // Counts written frames as bytes / frameSize. For example, 4096 bytes
                            // at frameSize 4 adds 1024 frames, and at 44100 Hz that is 1024 /
                            // 44100 * 1e6 = 23219 µs after truncation. The next feed then reads at
                            // timeUs + 23219.
                            i2 += bArr[0].length / motionBlurPlayer.audioFormat.frameSize;
                            motionBlurPlayer.audioTrack.write(bArr[0], 0, bArr[0].length);
                            // A null or empty chunk leaves the offset unchanged, so the loop
                            // simply asks for the same position again.
                            j4 = (long) (((((double) i2) * 1.0d) / ((double) motionBlurPlayer.audioFormat.sampleRate)) * 1000000.0d);
                        }
                    }
                }
                // flush follows stop so that data still queued in the track is dropped rather than
                // kept for a later play.
                motionBlurPlayer.audioTrack.stop();
                motionBlurPlayer.audioTrack.flush();
                return;
            case 4:
                VideoHolder videoHolder = (VideoHolder) this.target;
                long j5 = this.timeUs;
                HandlerHost handlerHost = (HandlerHost) this.arg;
                int i3 = VideoHolder.VIDEO_TYPE;
                MediaMetadata mediaMetadata = videoHolder.metaData;
                if (mediaMetadata != null) {
                    // The limited width and height come back as a two-element array; their product
                    // is passed to GlRenderer as a pixel count.
                    int[] calcLimitedSize = videoHolder.calcLimitedSize(mediaMetadata.getDisplayWidth(), videoHolder.metaData.getDisplayHeight());
                    GlRenderer glRenderer = new GlRenderer(videoHolder.metaData, calcLimitedSize[0] * calcLimitedSize[1]);
                    glRenderer.setInputTransform(videoHolder.getCropRect());
                    // timeUs is a timeline time and is converted with mapToResTime into the clip
                    // resource's own time before seeking.
                    glRenderer.seekTo(videoHolder.mapToResTime(j5), false, true);
                    // The renderer is attached before the GL resources are created, and both use
                    // the host's frame source.
                    videoHolder.initRenderer(handlerHost.getFrameSource(), glRenderer);
                    videoHolder.initGlRes(handlerHost.getFrameSource());
                    // Schedules an ActionRunnable of kind 16 on the host after 1000 ms, under the
                    // id 102. If metadata is null, nothing in this branch runs.
                    handlerHost.postDelayed(102, new ActionRunnable(videoHolder, 16), 1000L);
                    return;
                }
                return;
            case 5:
                PreviewController previewController = (PreviewController) this.target;
                long j6 = this.timeUs;
                ScheduledFuture[] scheduledFutures = (ScheduledFuture[]) this.arg;
                AudioTrack audioTrack2 = previewController.audioTrack;
                if (audioTrack2 == null || audioTrack2.getState() != 1) {
                    Log.e("PreviewController", "play: audio track init failed");
                    return;
                }
                previewController.audioTrack.play();
                int i4 = 0;
                long j7 = (long) (((((double) 0) * 1.0d) / ((double) previewController.audioFormat.sampleRate)) * 1000000.0d);
                previewController.mixerHost.seek(j6 + j7);
                while (true) {
                    // The loop ends only when the future in slot 0 is cancelled; the array must
                    // hold a non-null future there.
                    if (scheduledFutures[0].isCancelled()) {
                        break;
                    }
                    StringBuilder sb = Strings.begin("play: readTimeS->");
                    // The read position is timeUs plus the duration of the frames already written,
                    // computed the same way as in kind 3.
                    long readTime = j6 + j7;
                    Strings.append(sb, readTime, "PreviewController");
                    byte[][] bArr2 = (byte[][]) Array.newInstance(byteClass, 1, 1);
                    previewController.initAudio();
                    previewController.mixerHost.feed(bArr2, readTime);
                    Log.e("SoftDecodeVideoPlayer", "readPcm: ");
                    if (bArr2[0] != null) {
                        if (bArr2[0].length != 0) {
                            i4 += bArr2[0].length / previewController.audioFormat.frameSize;
                            previewController.audioTrack.write(bArr2[0], 0, bArr2[0].length);
                            j7 = (long) (((((double) i4) * 1.0d) / ((double) previewController.audioFormat.sampleRate)) * 1000000.0d);
                            // Skips the "readPcm null" log below; only a null or empty chunk
                            // reaches that log, and the loop then retries at the same position.
                            continue;
                        }
                    }
                    Log.e("PreviewController", "play:audioPCMInput readPcm null...");
                }
                previewController.audioTrack.stop();
                previewController.audioTrack.flush();
                return;
            default:
                // Any kind other than 0 to 5 lands here; it reports timeUs against the export's
                // configured total duration, both in microseconds.
                GlVideoExporter glVideoExporter = (GlVideoExporter) this.target;
                ((ExportListener) this.arg).onProgress(this.timeUs, glVideoExporter.config.durationUs);
                return;
        }
    }
}
