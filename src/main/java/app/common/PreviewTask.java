/*
 * Packs one of several deferred actions into a single Runnable, chosen by kind when run executes.
 * Kind 0 ends a download with status 2; DownloadTask posts it when starting a download fails.
 * Kinds 1 and 2 show a reward ad for two activity holders. Kind 3 reads one deflicker frame back
 * from the GPU. Kind 4 seeks a VideoHolder's GlRenderer and releases a semaphore. Kind 5 and the
 * default stream PCM into an AudioTrack for two different PreviewController types until a future
 * is cancelled.
 */
package app.common;

import android.media.AudioTrack;
import android.opengl.GLES20;
import android.util.Log;

import ad.reward.RewardAdManager;

import app.ads.AdManager;
import app.clip.holder.VideoHolder;
import app.clip.holder.VisualMediaHolder;
import app.dialog.RewardAdConnectFailDialog;
import app.gl3.ExternalTextureProgram;
import app.raltario.DelayedUiRunnable;
import app.bramevik.GlRenderer;
import app.bramevik.RenderFilter;
import app.garlator.callbacks.PlayerTaskRunnable;
import app.timing.AdStats;
import app.video3.ManagedSurfaceTexture;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity.PlaceholderHolder;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity.TpAudioGroupHolder;

import layer.ShadowGroupLayer;

import media.deflicker.DeflickerProcessor;

import preview.PreviewController;

import java.lang.reflect.Array;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;

public final class PreviewTask implements Runnable {
    /**
     * Selects the branch in run; target and arg are cast to the types that branch expects, so a
     * mismatched pair throws ClassCastException there.
     */
    public final int kind;
    public final Object target;
    public final long timeUs;
    public final Object arg;

    public PreviewTask(Object target, Object arg, long timeUs, int i) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
        this.timeUs = timeUs;
    }

    /**
     * Sets the same fields as the other constructor; only the order of the time and arg parameters
     * differs.
     */
    public PreviewTask(Object target, long timeUs, Object arg, int i) {
        this.kind = i;
        this.target = target;
        this.timeUs = timeUs;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ResourceManager.DownloadListener downloadListener = (ResourceManager.DownloadListener) target;
                long i = timeUs;
                if (downloadListener != null) {
                    // The state is fetched and discarded; a non-null listener always receives
                    // onDownloadEnd(2) from this branch.
                    ResourceManager.getInstance().getDownloadState(i);
                    downloadListener.onDownloadEnd(2);
                }
                return;
            case 1:
                PlaceholderHolder placeholderHolder = (PlaceholderHolder) target;
                RewardAdManager.RewardStateListener rewardStateListener = (RewardAdManager.RewardStateListener) arg;
                long j = timeUs;
                // Nothing happens for a finishing or destroyed activity, so no ad or dialog is
                // attached to a dead window.
                if (!placeholderHolder.outer.isFinishing()) {
                    if (!placeholderHolder.outer.isDestroyed()) {
                        placeholderHolder.outer.setWaitScreen(false);
                        if (!RewardAdManager.getInstance().showAd(placeholderHolder.outer, rewardStateListener)) {
                            // Fallback ad anchored on the edit screen's root view, with a
                            // DelayedUiRunnable of kind 0 carrying the holder and timeUs.
                            if (!AdManager.INSTANCE.showRewardAd(placeholderHolder.outer.viewBinding.getRoot(), new DelayedUiRunnable(placeholderHolder, j, 0))) {
                                RaltaRioEditActivity raltaRioEditActivity = placeholderHolder.outer;
                                // The failure dialog is created lazily and stored in
                                // progressDialog, so later failures reuse it.
                                if (raltaRioEditActivity.progressDialog == null) {
                                    raltaRioEditActivity.progressDialog = new RewardAdConnectFailDialog(raltaRioEditActivity);
                                }
                                raltaRioEditActivity.progressDialog.show();
                                // Counted as a load failure only when both ad sources fail; a
                                // shown fallback ad is counted as an interstitial instead.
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
                // Same ad flow as kind 1 for the audio group screen, keeping its failure dialog in
                // waitDialog and tagging its DelayedUiRunnable with kind 1.
                TpAudioGroupHolder tpAudioGroupHolder = (TpAudioGroupHolder) target;
                RewardAdManager.RewardStateListener rewardStateListener2 = (RewardAdManager.RewardStateListener) arg;
                long j2 = timeUs;
                if (!tpAudioGroupHolder.outer.isFinishing()) {
                    if (!tpAudioGroupHolder.outer.isDestroyed()) {
                        tpAudioGroupHolder.outer.setWaitScreen(false);
                        if (!RewardAdManager.getInstance().showAd(tpAudioGroupHolder.outer, rewardStateListener2)) {
                            if (!AdManager.INSTANCE.showRewardAd(tpAudioGroupHolder.outer.binding.getRoot(), new DelayedUiRunnable(tpAudioGroupHolder, j2, 1))) {
                                TpAudioGroupActivity tpAudioGroupActivity = tpAudioGroupHolder.outer;
                                if (tpAudioGroupActivity.waitDialog == null) {
                                    tpAudioGroupActivity.waitDialog = new RewardAdConnectFailDialog(tpAudioGroupActivity);
                                }
                                tpAudioGroupActivity.waitDialog.show();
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
                DeflickerProcessor deflickerProcessor = (DeflickerProcessor) target;
                ManagedSurfaceTexture managedSurfaceTexture = (ManagedSurfaceTexture) arg;
                long j3 = timeUs;
                // When the processor cannot process, nothing is read, signalled or posted for this
                // frame.
                if (deflickerProcessor.canProcess()) {
                    try {
                        // Latches the newest frame into the external texture; SurfaceTexture
                        // requires this on the thread whose GL context owns that texture.
                        managedSurfaceTexture.updateTexImage();
                        // The transform matrix is written into the processor's matrix, which the
                        // shader then uses to sample the texture correctly.
                        managedSurfaceTexture.getTransformMatrix(deflickerProcessor.matrix);
                        ExternalTextureProgram externalTextureProgram = deflickerProcessor.textureShader;
                        int i2 = deflickerProcessor.width;
                        int i3 = deflickerProcessor.height;
                        externalTextureProgram.width = i2;
                        externalTextureProgram.height = i3;
                        externalTextureProgram.textureMatrix = deflickerProcessor.matrix;
                        // Binding the framebuffer makes the draw render off-screen at the
                        // processor's size instead of to the display.
                        deflickerProcessor.frameBuffer.bind(i2, i3);
                        deflickerProcessor.textureShader.drawFrame(managedSurfaceTexture.textureId);
                        // Blocks until the draw has finished, so the read-back below sees the
                        // completed frame.
                        GLES20.glFinish();
                        // rgbaBuffer needs width * height * 4 bytes; at 1280x720 that is 3,686,400
                        // bytes.
                        GLES20.glReadPixels(0, 0, deflickerProcessor.width, deflickerProcessor.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, deflickerProcessor.rgbaBuffer);
                        deflickerProcessor.frameBuffer.unbind();
                    } catch (Exception e) {
                        // A failed update, draw or read is only logged; the signal and the
                        // follow-up post below still happen.
                        Log.e("DeFlickerPlayer_", "getYUVCallback: ", e);
                    }
                    // Sets the flag and calls notify while holding its lock, as Object.notify
                    // requires; this wakes a thread waiting on stopFlag.
                    synchronized (deflickerProcessor.stopFlag) {
                        deflickerProcessor.stopFlag[0] = true;
                        deflickerProcessor.stopFlag.notify();
                    }
                    // Hands timeUs on to the deflicker thread as a kind-3 PlayerTaskRunnable.
                    deflickerProcessor.deflickerThread.post(0, new PlayerTaskRunnable(deflickerProcessor, j3, 3));
                    return;
                }
                return;
            case 4:
                // The cast is to VideoHolder even though the variable is declared as
                // VisualMediaHolder, so any other holder type throws here.
                VisualMediaHolder videoHolder = (VideoHolder) target;
                long j4 = timeUs;
                Semaphore semaphore = (Semaphore) arg;
                int i4 = VideoHolder.VIDEO_TYPE;
                ShadowGroupLayer shadowGroupLayer = videoHolder.renderer;
                if (shadowGroupLayer != null) {
                    RenderFilter renderFilter = shadowGroupLayer.fallbackLayer;
                    // Only a GlRenderer fallback layer is seeked; a null renderer or any other
                    // filter type is skipped.
                    if (renderFilter instanceof GlRenderer) {
                        ((GlRenderer) renderFilter).seekTo(j4, false, true);
                    }
                }
                // The semaphore is released whether or not a seek took place, so a thread waiting
                // on it is never left blocked by this branch; a null semaphore is allowed.
                if (semaphore != null) {
                    semaphore.release();
                    return;
                }
                return;
            case 5:
                PreviewController previewController = (PreviewController) target;
                long j5 = timeUs;
                ScheduledFuture[] scheduledFutures = (ScheduledFuture[]) arg;
                AudioTrack audioTrack = previewController.audioTrack;
                // State 1 is AudioTrack.STATE_INITIALIZED; with a null or uninitialized track the
                // branch logs and returns before playing.
                if (audioTrack == null || audioTrack.getState() != 1) {
                    Log.e("PreviewController", "play: audio track init failed");
                    return;
                }
                previewController.audioTrack.play();
                int i5 = 0;
                // Offset in microseconds of the frames written so far; it starts at 0, so the
                // first seek targets timeUs exactly.
                long j6 = (long) (((((double) 0) * 1.0d) / ((double) previewController.audioFormat.sampleRate)) * 1000000.0d);
                previewController.audioSource.seekTo(j5 + j6);
                // Stops only when the future in slot 0 is cancelled; a null or empty chunk just
                // retries at the same position.
                while (!scheduledFutures[0].isCancelled()) {
                    byte[][] bArr = (byte[][]) Array.newInstance(byte.class, 1, 1);
                    // The track is initialized again on every pass, before each writeSamples call
                    // fills bArr[0].
                    previewController.initAudioTrack();
                    previewController.audioSource.writeSamples(bArr, j5 + j6);
                    if (bArr[0] != null) {
                        if (bArr[0].length != 0) {
                            // For example, 8192 bytes at frameSize 4 is 2048 frames, and at 48000
                            // Hz that is 2048 / 48000 * 1e6 = 42666 µs after truncation; the next
                            // read is at timeUs + 42666.
                            i5 += bArr[0].length / previewController.audioFormat.frameSize;
                            previewController.audioTrack.write(bArr[0], 0, bArr[0].length);
                            j6 = (long) (((((double) i5) * 1.0d) / ((double) previewController.audioFormat.sampleRate)) * 1000000.0d);
                        }
                    }
                }
                // flush after stop drops PCM still queued in the track, so a later play does not
                // replay it.
                previewController.audioTrack.stop();
                previewController.audioTrack.flush();
                return;
            default:
                // Any kind other than 0 to 5 runs this loop for the other PreviewController type,
                // which uses seek, feed and initAudio instead of seekTo, writeSamples and
                // initAudioTrack.
                preview2.PreviewController previewController2 = (preview2.PreviewController) target;
                long j7 = timeUs;
                ScheduledFuture[] scheduledFutures2 = (ScheduledFuture[]) arg;
                AudioTrack audioTrack2 = previewController2.audioTrack;
                if (audioTrack2 == null || audioTrack2.getState() != 1) {
                    Log.e("PreviewController", "play: audio track init failed");
                    return;
                }
                previewController2.audioTrack.play();
                int i6 = 0;
                long j8 = (long) (((((double) 0) * 1.0d) / ((double) previewController2.audioFormat.sampleRate)) * 1000000.0d);
                previewController2.audioSource.seek(j7 + j8);
                // Same termination rule as kind 5: the future in slot 0 must be non-null, and the
                // loop ends only when that future is cancelled.
                while (!scheduledFutures2[0].isCancelled()) {
                    byte[][] bArr2 = (byte[][]) Array.newInstance(byte.class, 1, 1);
                    previewController2.initAudio();
                    previewController2.audioSource.feed(bArr2, j7 + j8);
                    if (bArr2[0] != null) {
                        if (bArr2[0].length != 0) {
                            // Frames are counted as bytes / frameSize and converted to
                            // microseconds at the format's sample rate, as in kind 5.
                            i6 += bArr2[0].length / previewController2.audioFormat.frameSize;
                            previewController2.audioTrack.write(bArr2[0], 0, bArr2[0].length);
                            j8 = (long) (((((double) i6) * 1.0d) / ((double) previewController2.audioFormat.sampleRate)) * 1000000.0d);
                        }
                    }
                }
                previewController2.audioTrack.stop();
                previewController2.audioTrack.flush();
                return;
        }
    }
}
