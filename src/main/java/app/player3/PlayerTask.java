/*
 * Runs one of many unrelated deferred jobs, chosen by the id given at construction, on the object
 * passed with it. Each case casts obj to the type that case expects, so id and object type must
 * match or the cast throws. Some cases lay out seek-bar labels and markers, some release EGL
 * surfaces or sources, and some are long-running worker loops that drain a blocking queue until
 * the thread is interrupted or stopped. Others load data and hand it to a UI callback, and any id
 * without a case falls to the default branch, which reads survey files.
 */
package app.player3;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.preview.PreviewActionRunnable;
import app.preview.PreviewController;
import app.preview.SoftDecodePlayer;

import app.clip.holder.ImageResHolder;
import app.dialog.DoubleTapDismissListener;
import app.dialog.DriveUploadCallback;
import app.dialog.FullImagePreviewDialog;
import app.dialog.ImageMatrixListener;
import app.dispatch3.ActionRunnable;
import util.DensityUtil;
import app.gl.GlProgressFilter;
import app.holder.LayerDepthImageHolder;
import app.media.transcode.KeyframeScanner;
import app.motionblur.SurfaceCallback;
import app.player.GlPreviewRenderer;
import app.render3.FrameSynchronizer;
import app.timeline3.TimelineTickTask;
import app.ui.PreviewCompletionListener;
import app.jalrodex.SurveyAsyncTask;
import app.jalrodex.SurveyManager;
import app.video2.VideoKeyFrameTimes;

import app.feedback.RefundDataFiller;

import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;
import com.weltetec.garlator.test.OfFrameTestActivity;
import com.weltetec.garlator.test.SoftDecodeTestActivity;
import com.weltetec.garlator.view.ChooseEnhanceTimesSeekBarView;
import com.weltetec.garlator.view.ChooseFrameRateView;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.IntensitySeekListener;
import com.weltetec.garlator.view.SimpleVideoView;
import com.weltetec.garlator.view.SlipValueSeekBarView;
import com.weltetec.garlator.view.fragment.TextContentInputDialogFragment;
import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.refund.model.WechatRefund;

import files.FileUtil;
import json.JsonUtil;

import app.image.BitmapUtils;

import java.util.ArrayList;

import media.MediaMetadata;

import media.worker.FrameQueueWorker;

import seek.SeekRequest;

import player2.NorvoRixVideoPlayer;

import preview.ControllerTask;


import template.player.TemplatePlayer.TemplateSurfaceCallback;

import geometry.GeometryUtil;

/**
 * Runs one of several deferred actions, chosen by id, against its target object.
 */
public final class PlayerTask implements Runnable {

    /**
     * Selects the switch branch in run; values 0 to 28 have their own cases and every other value
     * runs the default branch.
     */
    public final int id;

    /**
     * Target of the job; its runtime type must be the one the chosen case casts to.
     */
    public final Object obj;

    public PlayerTask(Object obj, int id) {
        this.id = id;
        this.obj = obj;
    }

    @Override
    public final void run() {
        int id = this.id;
        int length;
        switch (id) {
            case 0:
             {
                AudioVideoPlayer player = (AudioVideoPlayer) this.obj;
                // Skipped when no mixer exists, such as before audio init or after release;
                // otherwise reapplies the player's current rate to sound 0 over the whole
                // duration.
                if (player.audioMixer != null) {
                    player.audioMixer.updateSound(0, 0, 0, player.source.durationUs, 1f, player.playbackRate);
                }
            }
            return;
            case 1:
                CMChooseFrameRateView frameRateView = (CMChooseFrameRateView) obj;
                float x = ((SeekBar) frameRateView.binding.coverImage).getX();
                // Left edge of the progress drawable, centred within the seek bar: with x 10, bar
                // width 200 and drawable width 160, startX is 10 + 100 - 80 = 30.
                float startX = x + ((SeekBar) frameRateView.binding.coverImage).getWidth() * 0.5f - ((SeekBar) frameRateView.binding.coverImage).getProgressDrawable().getBounds().width() * 0.5f;
                float width = 1.0f * ((SeekBar) frameRateView.binding.coverImage).getProgressDrawable().getBounds().width();
                // Centres the ticks vertically on the seek bar, using the first tick's height for
                // all of them, so the ticks list must not be empty.
                float indicatorY = ((SeekBar) frameRateView.binding.coverImage).getY() + ((SeekBar) frameRateView.binding.coverImage).getHeight() * 0.5f - frameRateView.ticks.get(0).getHeight() * 0.5f;
                // Labels sit below the track by the drawable height plus one label height plus 16
                // dp.
                float labelY = ((SeekBar) frameRateView.binding.coverImage).getY() + ((SeekBar) frameRateView.binding.coverImage).getProgressDrawable().getBounds().height() + frameRateView.labels.get(0).getHeight() + DensityUtil.dpToPx(16.0F);
                // Spaces entries evenly over the drawable width: with 5 frame rates and width 160
                // the step is 160 / 4 = 40, giving centres 30, 70, 110, 150 and 190; each view
                // then subtracts half its own width so that it is centred on that point.
                for (int i = 0; i < frameRateView.frameRates.size(); i++) {
                    frameRateView.labels.get(i).setX(1.0f * i * width / (frameRateView.frameRates.size() - 1) + startX - frameRateView.labels.get(i).getWidth() * 0.5f);
                    frameRateView.labels.get(i).setY(labelY);
                    frameRateView.ticks.get(i).setX(1.0f * i * width / (frameRateView.frameRates.size() - 1) + startX - frameRateView.ticks.get(i).getWidth() * 0.5f);
                    frameRateView.ticks.get(i).setY(indicatorY);
                }
                // Runs only after every label and tick has its new position.
                frameRateView.updateIndicatorPositions();

                return;

            case 2:
                SurfaceCallback callback = (SurfaceCallback) obj;
                try {
                    // The surface is made non-current before it is released; any failure is logged
                    // instead of thrown.
                    callback.player.eglContext.makeNothingCurrent();
                    callback.player.eglContext.releaseSurface(callback.player.glSurface);
                } catch (Exception e) {
                    Log.e("MotionBlurPlayer", "surfaceDestroyed: ",e );
                } finally {
                    // The finally block clears both references even when the release throws, so
                    // later code never reuses a dead surface.
                    callback.surface = null;
                    callback.player.glSurface = null;
                }
                break;
            case 3:
                ((GlProgressFilter) this.obj).update();
                break;
            case 4:
             {
                NorvoRixVideoPlayer player = (NorvoRixVideoPlayer) this.obj;
                if (player.audioMixer != null) {
                    // Same as case 0 for this player type, using the clip's duration and the
                    // player's speed.
                    player.audioMixer.updateSound(0, 0, 0, player.clip.durationUs, 1f, player.speed);
                }
            }
            return;
            case 5:
                TemplateSurfaceCallback callback1 = (TemplateSurfaceCallback) obj;

                try {
                    // Same release order as case 2: detach the context first, then release the
                    // display surface.
                    callback1.player.mainEglContext.makeNothingCurrent();
                    callback1.player.mainEglContext.releaseSurface(callback1.player.displaySurface);
                } catch (Exception e) {
                    Log.e("TemplatePlayer", "surfaceDestroyed: ",e );
                } finally {
                    callback1.player.surface = null;
                    callback1.player.displaySurface = null;
                    // The stored view size is reset to 0 along with the surfaces.
                    callback1.player.viewWidth = callback1.player.viewHeight = 0;
                }
                break;
            case 6:
                ImageResHolder.refreshBlend((ImageResHolder) obj);
                break;
            case 7:
                OfFrameTestActivity activity=(OfFrameTestActivity)obj;

                length = ((RelativeLayout) activity.binding.container).getWidth();
                int frameHeight = ((RelativeLayout) activity.binding.container).getHeight();

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((SurfaceView) activity.binding.surfaceView).getLayoutParams();

                Rect r=new Rect();
                try {
                    // Fits a rectangle to the container size at the media's display aspect ratio
                    // and gives the SurfaceView that width and height.
                    GeometryUtil.AspectFit.fit(r, length, frameHeight, activity.mediaInfo.getDisplayAspectRatio());
                    params.width = r.width();
                    params.height = r.height();
                    ((SurfaceView) activity.binding.surfaceView).setLayoutParams(params);
                } catch (Exception e) {
                    // On any failure the inputs are shown in a toast and the activity finishes
                    // instead of running with a wrong layout.
                    Toast.makeText(activity, length + " " + frameHeight + " " + activity.mediaInfo.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    activity.finish();
                }
                break;
            case 8:


                SoftDecodeTestActivity mainActivity=(SoftDecodeTestActivity)obj;
                // A finishing or destroyed activity is left alone before any view or player is
                // touched.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }

                mainActivity.setWaitScreen(false);

                // The player is created and attached only once; later runs reuse it and only redo
                // the layout.
                if (mainActivity.player == null) {

                    mainActivity.player = new SoftDecodePlayer(mainActivity.mediaInfo);

                    mainActivity.player.attach(mainActivity.view);
                    mainActivity.player.setPlayRange(mainActivity.startUs, mainActivity.endUs, mainActivity.loopCount);
                }


                length = ((RelativeLayout) mainActivity.binding.container).getWidth();
                int softHeight = ((RelativeLayout) mainActivity.binding.container).getHeight();


                ViewGroup.MarginLayoutParams params_ = (ViewGroup.MarginLayoutParams) ((SurfaceView) mainActivity.binding.surfaceView).getLayoutParams();
                Rect r_=new Rect();
                try {
                    // Same aspect fit and failure handling as case 7, applied to this activity's
                    // container and surface view.
                    GeometryUtil.AspectFit.fit(r_, length, softHeight, mainActivity.mediaInfo.getDisplayAspectRatio());
                    params_.width = r_.width();
                    params_.height = r_.height();
                    ((SurfaceView) mainActivity.binding.surfaceView).setLayoutParams(params_);
                } catch (Exception e) {
                    Toast.makeText(mainActivity, length + " " + softHeight + " " + mainActivity.mediaInfo.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    mainActivity.finish();
                }

                break;
            case 9:
                PreviewController controller = (PreviewController) obj;
                if (PreviewController.debugEnabled) {
                    Log.e("PreviewController", "pause:------------------------------------------------------------- cb pause");
                }
                for (final PreviewController.ProgressListener listener : controller.listeners) {
                    // Each listener is notified on its own handler with action 0, so the callbacks
                    // run on that handler's thread, not this one.
                    listener.getNotifyHandler().post(new PreviewActionRunnable(listener, 0));
                }
                // Afterwards the frame at the controller's current time is rendered again.
                controller.renderFrame(controller.currentTimeUs, false, true);

                break;

            case 10:
                ChooseEnhanceTimesSeekBarView enhanceView = (ChooseEnhanceTimesSeekBarView) obj;
                float x1 = enhanceView.binding.seekBar.getX();
                float startX1 = x1 + enhanceView.binding.seekBar.getWidth() * 0.5f - enhanceView.binding.seekBar.getProgressDrawable().getBounds().width() * 0.5f;
                float width1 = 1.0f * enhanceView.binding.seekBar.getProgressDrawable().getBounds().width();
                // Unlike case 1, the vertical centring uses the view's dotSize, and no extra
                // update call follows the loop.
                float indicatorY1 = enhanceView.binding.seekBar.getY() + enhanceView.binding.seekBar.getHeight() * 0.5f - enhanceView.dotSize * 0.5f;
                float labelY1 = enhanceView.binding.seekBar.getY() + enhanceView.binding.seekBar.getProgressDrawable().getBounds().height() + enhanceView.labels.get(0).getHeight() + DensityUtil.dpToPx(16.0F);
                for (int i = 0; i < enhanceView.enhanceValues.size(); i++) {
                    enhanceView.labels.get(i).setX(1.0f * i * width1 / (enhanceView.enhanceValues.size() - 1) + startX1 - enhanceView.labels.get(i).getWidth() * 0.5f);
                    enhanceView.labels.get(i).setY(labelY1);
                    enhanceView.markers.get(i).setX(1.0f * i * width1 / (enhanceView.enhanceValues.size() - 1) + startX1 - enhanceView.markers.get(i).getWidth() * 0.5f);
                    enhanceView.markers.get(i).setY(indicatorY1);
                }

                return;

            case 11:

                ChooseFrameRateView rateView = (ChooseFrameRateView) obj;
                float x_ = rateView.views.chooseFrameRateSB.getX();
                float startX_ = x_ + rateView.views.chooseFrameRateSB.getWidth() * 0.5f - rateView.views.chooseFrameRateSB.getProgressDrawable().getBounds().width() * 0.5f;
                float width_ = 1.0f * rateView.views.chooseFrameRateSB.getProgressDrawable().getBounds().width();
                float indicatorY_ = rateView.views.chooseFrameRateSB.getY() + rateView.views.chooseFrameRateSB.getHeight() * 0.5f - rateView.rateMarkers.get(0).getHeight() * 0.5f;
                float labelY_ = rateView.views.chooseFrameRateSB.getY() + rateView.views.chooseFrameRateSB.getProgressDrawable().getBounds().height() + rateView.rateLabels.get(0).getHeight() + DensityUtil.dpToPx(16.0F);
                for (int i = 0; i < rateView.frameRates.size(); i++) {
                    // Positions come from progressValues fractions, not even spacing: a fraction
                    // of 0.25 with width 160 and startX 30 centres the view at 70. progressValues
                    // must hold at least as many entries as frameRates.
                    rateView.rateLabels.get(i).setX(rateView.progressValues[i] * width_ + startX_ - rateView.rateLabels.get(i).getWidth() * 0.5f);
                    rateView.rateLabels.get(i).setY(labelY_);
                    rateView.rateMarkers.get(i).setX(rateView.progressValues[i] * width_ + startX_ - rateView.rateMarkers.get(i).getWidth() * 0.5f);
                    rateView.rateMarkers.get(i).setY(indicatorY_);
                }
                // Runs after every label and marker has its new position.
                rateView.layoutSeekBarViews();

                return;

            case 12:
                ChooseIntensitySeekBarView.setSeekBarEnabled(((IntensitySeekListener) this.obj).intensityView, true);
                break;
            case 13:
                ChooseResolutionSeekBarView resolutionView = (ChooseResolutionSeekBarView) obj;
                float x_1 = resolutionView.binding.seekBar.getX();
                float startX_1 = x_1 + resolutionView.binding.seekBar.getWidth() * 0.5f - resolutionView.binding.seekBar.getProgressDrawable().getBounds().width() * 0.5f;
                float width_1 = 1.0f * resolutionView.binding.seekBar.getProgressDrawable().getBounds().width();
                float indicatorY_1 = resolutionView.binding.seekBar.getY() + resolutionView.binding.seekBar.getHeight() * 0.5f - resolutionView.dotSize * 0.5f;
                float labelY_1 = resolutionView.binding.seekBar.getY() + resolutionView.binding.seekBar.getProgressDrawable().getBounds().height() + resolutionView.labels.get(0).getHeight() + DensityUtil.dpToPx(16.0F);
                // Same even spacing as case 1, with one slot per resolution name.
                for (int i = 0; i < resolutionView.resolutionNames.size(); i++) {
                    resolutionView.labels.get(i).setX(1.0f * i * width_1 / (resolutionView.resolutionNames.size() - 1) + startX_1 - resolutionView.labels.get(i).getWidth() * 0.5f);
                    resolutionView.labels.get(i).setY(labelY_1);
                    resolutionView.markers.get(i).setX(1.0f * i * width_1 / (resolutionView.resolutionNames.size() - 1) + startX_1 - resolutionView.markers.get(i).getWidth() * 0.5f);
                    resolutionView.markers.get(i).setY(indicatorY_1);
                }

                return;


            case 14:
                PreviewCompletionListener completionListener = (PreviewCompletionListener) this.obj;
                completionListener.previewView.binding.previewVV.start();
                break;
            case 15:
                SimpleVideoView videoView = (SimpleVideoView) this.obj;
                if (videoView.player != null) {
                    // Toggles: an existing player is released with an ActionRunnable of id 24
                    // passed as the callback, and otherwise a player is built for the view's
                    // media.
                    videoView.releasePlayer(new ActionRunnable(videoView, 24));
                } else {
                    videoView.initPlayer(videoView.mediaInfo);
                }
                break;
            case 16:
                SlipValueSeekBarView slipView = (SlipValueSeekBarView) this.obj;
                slipView.layoutMarkers();


                break;
            case 17:
                FullImagePreviewDialog previewDialog = (FullImagePreviewDialog) this.obj;
                // Reads the image view's size at run time, so the view must already be laid out;
                // the bitmap is scaled to fit that size.
                previewDialog.previewBitmap = BitmapUtils.scaleToFit(previewDialog.previewBitmap, ((ImageView) previewDialog.binding.imageView).getWidth(), ((ImageView) previewDialog.binding.imageView).getHeight());
                ((ImageView) previewDialog.binding.imageView).setImageBitmap(previewDialog.previewBitmap);
                previewDialog.imageMatrix.reset();
                // The leftover space is split evenly to centre the bitmap: with a 1080 x 1920 view
                // and a 1080 x 810 bitmap, dx is 0 and dy is 1110, so the translation is (0, 555).
                float dx=((ImageView) previewDialog.binding.imageView).getWidth()-previewDialog.previewBitmap.getWidth();
                float dy=((ImageView) previewDialog.binding.imageView).getHeight()-previewDialog.previewBitmap.getHeight();

                previewDialog.imageMatrix.postTranslate(dx/2f,dy/2f);

                ((ImageView) previewDialog.binding.imageView).setImageMatrix(previewDialog.imageMatrix);

                ((TouchMatrixView) previewDialog.binding.touchView).setUseRotate(false);
                ((TouchMatrixView) previewDialog.binding.touchView).setUseSingleMove(false);
                ((TouchMatrixView) previewDialog.binding.touchView).setMaxScale(10f);
                ((TouchMatrixView) previewDialog.binding.touchView).setMatrixParams(previewDialog.imageMatrix, previewDialog.previewBitmap.getWidth(), previewDialog.previewBitmap.getHeight());
                // The touch view is set up without rotation or single-finger moves, with scale
                // limited to 10, and is given the centred matrix and bitmap size before its
                // listeners are attached.
                TouchMatrixView touchMatrixView = ((TouchMatrixView) previewDialog.binding.touchView);
                DoubleTapDismissListener singleTouchListener = new DoubleTapDismissListener(previewDialog);
                touchMatrixView.singleTouchListener = singleTouchListener;
                TouchMatrixView touchMatrixView1 = ((TouchMatrixView) previewDialog.binding.touchView);
                ImageMatrixListener multiTouchListener = new ImageMatrixListener(previewDialog);
                touchMatrixView1.multiTouchListener = multiTouchListener;
                break;

            case 18:
                DriveUploadCallback driveCallback = (DriveUploadCallback) this.obj;
                // The state-loss variant dismisses even after the host's state has been saved,
                // where a plain dismiss would throw.
                driveCallback.fragment.dismissAllowingStateLoss();

                break;
            case 19:
                TextContentInputDialogFragment inputFragment = (TextContentInputDialogFragment) this.obj;
                // Nothing happens when the input field is gone or no input method service is
                // returned.
                if (inputFragment.etInput != null) {
                    Context context = inputFragment.etInput.getContext();
                    View editText = inputFragment.etInput;

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Focus is requested first because showSoftInput acts on the view that
                        // holds focus.
                        editText.requestFocus();
                        imm.showSoftInput(editText, 0);
                    }
                }
                break;
            case 20:
                TimelineTickTask tickTask = (TimelineTickTask) this.obj;
                // Scrolls the timeline horizontally by the view's edge step; the vertical offset
                // is always 0.
                tickTask.timeLineView.scrollView.scrollBy(tickTask.timeLineView.edgeScrollStep, 0);
                break;
            case 21:
                VideoKeyFrameTimes keyFrameTimes = (VideoKeyFrameTimes) this.obj;
                keyFrameTimes.workerStarted = true;
                while (!Thread.interrupted()) {
                    try {
                        // Blocks until a URI is queued; the URI is listed as pending while
                        // getKeyFrameTimes runs outside the lock.
                        String uri = keyFrameTimes.requestQueue.take();
                        keyFrameTimes.pendingPaths.add(uri);
                        ArrayList<Long> list = keyFrameTimes.getKeyFrameTimes(uri);
                        synchronized (keyFrameTimes.lock) {
                            // A non-null result is cached; a null one puts the URI in pendingUris.
                            // The URI then leaves pendingPaths, and waiters on the lock are woken,
                            // all under one lock.
                            if (list != null) {
                                keyFrameTimes.keyFrameCache.put(uri, list);
                            } else {
                                keyFrameTimes.pendingUris.add(uri);
                            }
                            keyFrameTimes.pendingPaths.remove(uri);
                            keyFrameTimes.lock.notifyAll();
                        }
                    } catch (InterruptedException e) {
                        // Thread.interrupted clears the flag, so the catch sets it again; the loop
                        // test then sees it and ends.
                        Thread.currentThread().interrupt();
                    }
                }
                keyFrameTimes.workerStarted = false;
                break;
            case 22:
                GlPreviewRenderer renderer = (GlPreviewRenderer) this.obj;
                Log.e(renderer.tag, "VPlayerAsyncGLRenderer: VVVVVVVVVVVVVVVVVVVV seek on init   anbandoned->" + renderer.abandoned);
                // The decoder seek runs only when the renderer has not been abandoned.
                if (!renderer.abandoned) {
                    ((player.VideoDecoder) renderer.seeker.decoder).seekTo(renderer.seekTime, true);
                }
                break;
            case 23:
                KeyframeScanner scanner = (KeyframeScanner) this.obj;
                scanner.running = true;
                while (!Thread.interrupted()) {
                    try {
                        MediaMetadata item = (MediaMetadata) scanner.pending.take();
                        // Marks the item as in progress while extractKeyFrames runs outside the
                        // lock.
                        scanner.processing.add(item);
                        ArrayList<Long> list = scanner.extractKeyFrames(item);
                        // The result and the removal from processing are published together;
                        // notifyAll wakes any thread waiting on this item.
                        synchronized (scanner.lock) {
                            if (list != null) {
                                scanner.keyFrameTimes.put(item, list);
                            } else {
                                // A null list is not cached, and the item goes to failed
                                // instead.
                                scanner.failed.add(item);
                            }
                            scanner.processing.remove(item);
                            scanner.lock.notifyAll();
                        }
                    } catch (InterruptedException e) {
                        // The interrupt is set again so the loop condition sees it and the worker
                        // exits.
                        Thread.currentThread().interrupt();
                    }
                }
                scanner.running = false;
                break;
            case 24:
                preview.PreviewController controller_ = (preview.PreviewController) obj;
                if (preview.PreviewController.DEBUG) {
                    Log.e("PreviewController", "pause:------------------------------------------------------------- cb pause");
                }
                for (final preview.PreviewController.PlaybackListener listener : controller_.listeners) {
                    // Same flow as case 9 for this controller type: listeners get action 0 on
                    // their own handlers, then the frame at renderTime is rendered again.
                    listener.getNotifyHandler().post(new ControllerTask(listener, 0));
                }
                controller_.renderAt(controller_.renderTime, false, true);

                break;


            case 25:
                FrameQueueWorker queueWorker = (FrameQueueWorker) this.obj;
                // Loops until stopped; the stopped test after take lets a wake-up end the loop
                // before any request is handled.
                while (!queueWorker.stopped) {
                    SeekRequest request = null;
                    try {
                        // An interrupted take leaves request null, which only reports the current
                        // output time.
                        request = queueWorker.frameQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (queueWorker.stopped) {
                        break;
                    }

                    if (request == null) {
                        queueWorker.reportProgress(queueWorker.source.outputTimeUs);
                        continue;
                    }

                    // Decode results: 1 needs a new seek, 4 retry, 3 frame done, 2 no further frames
                    if (request.seek) {
                        // A seek target is made relative to the source's start offset and clamped
                        // at 0: timeUs 3,000,000 with offset 1,000,000 seeks to 2,000,000.
                        long seek = request.timeUs - queueWorker.source.startOffsetUs;
                        if (seek < 0) {
                            seek = 0;
                        }

                        // A seek request resets lastPts and clears paused before decoding, and
                        // reports no progress afterwards.
                        queueWorker.lastPts = seek;
                        queueWorker.paused = false;
                        queueWorker.source.seek(seek);
                        int decode;
                        while (true) {
                            try {
                                decode = queueWorker.source.decodeFrame(seek, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception during decoding counts as result 4 and is retried.
                                decode = 4;
                            }
                            if (decode == 1) {
                                queueWorker.source.seek(seek);
                            } else if(decode == 4){
                                ;
                            } else if(decode == 3){
                                break;
                            }else if(decode == 2){
                                queueWorker.paused = true;
                                break;
                            }
                        }
                        continue;

                    } else {
                        long seek = request.timeUs;
                        System.currentTimeMillis();
                        // startTime keeps the requested time before the clamp to 0.
                        queueWorker.startTime = seek;
                        if (seek < 0) {
                            seek = 0;
                        }
                        // A target equal to the last one decoded only reports progress.
                        if (seek == queueWorker.lastPts) {
                            queueWorker.reportProgress(queueWorker.source.outputTimeUs);
                            continue;
                        }
                        boolean forward = seek > queueWorker.lastPts;

                        // Moving backwards clears the end-of-stream pause, so earlier frames can
                        // be decoded again.
                        if (!forward) {
                            queueWorker.paused = false;
                        }
                        // While paused at the end of the stream, forward requests only report
                        // progress.
                        if (queueWorker.paused && forward) {
                            queueWorker.reportProgress(queueWorker.source.outputTimeUs);
                            continue;
                        }
                        // A forward target that the output has already reached needs no decoding.
                        if (seek <= queueWorker.source.outputTimeUs && forward) {
                            queueWorker.reportProgress(queueWorker.source.outputTimeUs);
                            continue;
                        }

                        queueWorker.lastPts = seek;

                        // The source seeks only for target 0, for a backward move, or for a jump
                        // of more than 5,000,000 past the output: with output 1,000,000, a target
                        // of 7,000,000 seeks while 4,000,000 decodes forward.
                        if (seek == 0 || !forward || seek > queueWorker.source.outputTimeUs + 5000000L) {
                            queueWorker.source.seek(seek);
                        }

                        int result;
                        while (true) {
                            try {
                                result = queueWorker.source.decodeFrame(seek, false);
                            } catch (Exception e) {
                                Log.e("videoDecoder.decode", "videoDecoder.decode exception:", e);
                                result = 4;
                            }
                            // Result 1 seeks again and clears paused, result 4 retries, and any
                            // other result leaves the loop.
                            if (result == 1) {
                                queueWorker.source.seek(seek);
                                queueWorker.paused = false;
                                continue;
                            } else if (result == 4) {
                                continue;
                            }
                            break;
                        }
                        // Result 3 continues without reporting; result 2 sets paused and reports;
                        // any other result reports the output time.
                        if (result == 3) {
                            continue;
                        } else if (result == 2) {
                            queueWorker.paused = true;
                            queueWorker.reportProgress(queueWorker.source.outputTimeUs);
                            continue;
                        }
                        queueWorker.reportProgress(queueWorker.source.outputTimeUs);
                    }
                }
                break;
            case 26:
                FrameSynchronizer synchronizer = (FrameSynchronizer) this.obj;
                // Releases the source once; the nulled field makes a repeat run do nothing.
                if (synchronizer.source != null) {
                    synchronizer.source.releaseAll();
                    synchronizer.source = null;
                }

                break;


            case 27:
                RefundFormActivity refundActivity = (RefundFormActivity) this.obj;

                // FROM_TYPE 0 loads a saved refund from storage, 1 takes it from the intent, and
                // any other value leaves refundData untouched.
                refundActivity.fromType = refundActivity.getIntent().getIntExtra("FROM_TYPE", 0);
                if (refundActivity.fromType == 0) {
                    refundActivity.prefs = refundActivity.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
                    boolean hasHistory = refundActivity.prefs.getBoolean("REFUND_HISTORY", false);
                    // Reads the file only when prefs record a history and storageDir is non-empty.
                    // Read or parse errors are only logged, leaving refundData as it was.
                    if (hasHistory && !TextUtils.isEmpty(refundActivity.storageDir)) {
                        try {
                            String json = FileUtil.readText(refundActivity.storageDir + "/adrefund/" + "wxrefund.json");
                            refundActivity.refundData = JsonUtil.fromJson(json, WechatRefund.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (refundActivity.fromType == 1) {
                    // The intent extra is cast to WechatRefund and may be null if the intent lacks
                    // it.
                    refundActivity.refundData = (WechatRefund) refundActivity.getIntent().getSerializableExtra("WX_REFUND");
                }
                // Whatever refundData now holds is passed to RefundDataFiller through the
                // activity's runOnUi.
                refundActivity.runOnUi(new RefundDataFiller(refundActivity));


                break;
            case 28:
                LayerDepthImageHolder depthHolder = (LayerDepthImageHolder) this.obj;
                depthHolder.layerDepth.prepare();
                break;


            default:
                SurveyManager surveyManager = (SurveyManager) this.obj;
                String survey = FileUtil.readText(surveyManager.getSurveyFilePath());
                String reponase = FileUtil.readText(surveyManager.getResponseFilePath());
                // Both files are read on this thread, then passed with the manager to a
                // SurveyAsyncTask of id 1 that runs on the main thread.
                surveyManager.runOnMainThread(new SurveyAsyncTask(surveyManager, survey, reponase, 1));
                break;
        }
    }
}
