/*
 * Previews a video through a PreviewWarmupTask built with speedRatio and the decode settings, lets
 * the user trim it with two draggable cursors, and lets them scrub a play cursor over a thumbnail
 * strip. onCreate binds the layout's views, rejects a missing path or invalid metadata, sets the
 * cut range to the whole clip, wires touch and click listeners and builds the player. The player
 * is created again in onStart and released in onStop. The SurfaceHolder callback caches the
 * surface and its size, so a player that exists now or is made later gets the current surface.
 * Player progress and both touch listeners move the play cursor through updatePlayCursorPosition,
 * which measures time against duration divided by speedRatio.
 */
package com.weltetec.garlator.test;

import app.tasks.BaseActivity;
import bindings.VideoSpeedTestBinding;
import app.dispatch.ClickDispatcher;
import app.dispatch.SpeedTestTaskRunnable;
import app.dispatch.SpeedTestThumbnailRunnable;
import app.helper.AppHelper;
import app.preview.PreviewController;
import app.preview.PreviewWarmupTask;
import app.task3.ActionRunnable;
import gammamath.Strings;
import app.thumb2.ClipLoader;
import app.thumb2.ThumbManager;
import app.thumb.SystemUtils;
import app.thumb.ToastUtils;
import views.ViewLookup;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

import media.MediaMetadata;
import media.MediaType;

import threading.MainHandler;

import java.util.ArrayList;

public class VideoSpeedTestActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;

    public static final int DEFAULT_VALUE = 0;

    // view binding
    public VideoSpeedTestBinding binding;

    // decoding params
    public int decodeType = 1;
    /**
     * Passed with decodeType into every PreviewWarmupTask that createPlayer builds, so a change
     * takes effect only once the player is released and created again.
     */
    public boolean useSoftDecode = false;
    // speed ratio
    public float speedRatio = 10.0f;
    /**
     * Set once in onCreate; the timeline mapping, the cut cursors and the player all read its
     * duration in microseconds.
     */
    public MediaMetadata mediaInfo;
    // preview surface
    public Surface surface;
    /**
     * Cached by the surface callback so that createPlayer can hand the current surface to a player
     * built after the surface already exists; zero while there is no surface.
     */
    public int surfaceWidth, surfaceHeight;
    // play position and cut range
    public long playPosition = 0L, totalDuration = 0L;
    /**
     * Start of the trim range in source microseconds; createPlayer seeks here, and releasing a cut
     * drag moves playPosition here.
     */
    public long leftCutTime;
    /**
     * End of the trim range, copied into totalDuration when a cut drag ends.
     */
    public long rightCutTime;
    // thumbnail
    public float zoomScale;
    public ThumbManager executor;
    public ClipLoader clipLoader;
    public ArrayList thumbnailList = new ArrayList<>();

    // player
    public PreviewWarmupTask player;
    // play cursor
    public ArrayList cursorListeners = new ArrayList<>();
    /**
     * Inset in pixels, from 20dp, kept at each end of the time axis; both cut cursors are clamped
     * to it and measure their offsets from it.
     */
    public int cursorPadding;

    /**
     * Order matters here: views must be bound before the path checks can finish the activity, and
     * the executor and player are made only after the input is known to be valid.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //关闭系统休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The lookup block below checks each view in turn, and missingId always holds the ID
        // checked last, so the exception names the first missing view.
        View rootView = getLayoutInflater().inflate(R.layout.activity_video_speed_test, null, false);
        // look up the views of the layout, stopping at the first missing one
        VideoSpeedTestBinding viewBinding = null;
        int missingId = R.id.bottomColumnRL;
        lookup:
        {
            if (ViewLookup.findChildViewById(rootView, R.id.bottomColumnRL) == null) break lookup;
            missingId = R.id.btn_back;
            ImageView btnBack = (ImageView) ViewLookup.findChildViewById(rootView, R.id.btn_back);
            if (btnBack == null) break lookup;
            missingId = R.id.btn_confirm;
            ImageView btnConfirm = (ImageView) ViewLookup.findChildViewById(rootView, R.id.btn_confirm);
            if (btnConfirm == null) break lookup;
            missingId = R.id.btn_use_soft;
            TextView btnUseSoft = (TextView) ViewLookup.findChildViewById(rootView, R.id.btn_use_soft);
            if (btnUseSoft == null) break lookup;
            missingId = R.id.btn_wait_render;
            TextView btnWaitRender = (TextView) ViewLookup.findChildViewById(rootView, R.id.btn_wait_render);
            if (btnWaitRender == null) break lookup;
            missingId = R.id.cursorTimeLabel;
            TextView cursorTimeLabel = (TextView) ViewLookup.findChildViewById(rootView, R.id.cursorTimeLabel);
            if (cursorTimeLabel == null) break lookup;
            missingId = R.id.leftBlack;
            ImageView leftBlack = (ImageView) ViewLookup.findChildViewById(rootView, R.id.leftBlack);
            if (leftBlack == null) break lookup;
            missingId = R.id.leftCursor;
            ImageView leftCursor = (ImageView) ViewLookup.findChildViewById(rootView, R.id.leftCursor);
            if (leftCursor == null) break lookup;
            missingId = R.id.playControlRL;
            if (ViewLookup.findChildViewById(rootView, R.id.playControlRL) == null) break lookup;
            missingId = R.id.playCursor;
            View playCursor = ViewLookup.findChildViewById(rootView, R.id.playCursor);
            if (playCursor == null) break lookup;
            missingId = R.id.playIconView;
            PlayIconView playIconView = (PlayIconView) ViewLookup.findChildViewById(rootView, R.id.playIconView);
            if (playIconView == null) break lookup;
            missingId = R.id.playTimeLabel;
            if (ViewLookup.findChildViewById(rootView, R.id.playTimeLabel) == null) break lookup;
            missingId = R.id.progressColumnRL;
            if (ViewLookup.findChildViewById(rootView, R.id.progressColumnRL) == null) break lookup;
            missingId = R.id.rightBlack;
            ImageView rightBlack = (ImageView) ViewLookup.findChildViewById(rootView, R.id.rightBlack);
            if (rightBlack == null) break lookup;
            missingId = R.id.rightCursor;
            ImageView rightCursor = (ImageView) ViewLookup.findChildViewById(rootView, R.id.rightCursor);
            if (rightCursor == null) break lookup;
            missingId = R.id.rl_sv_container;
            RelativeLayout rlSvContainer = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.rl_sv_container);
            if (rlSvContainer == null) break lookup;
            missingId = R.id.surfaceView;
            SurfaceView surfaceView = (SurfaceView) ViewLookup.findChildViewById(rootView, R.id.surfaceView);
            if (surfaceView == null) break lookup;
            missingId = R.id.thumbnailBar;
            LinearLayout thumbnailBar = (LinearLayout) ViewLookup.findChildViewById(rootView, R.id.thumbnailBar);
            if (thumbnailBar == null) break lookup;
            missingId = R.id.timeAxisRL;
            RelativeLayout timeAxisRL = (RelativeLayout) ViewLookup.findChildViewById(rootView, R.id.timeAxisRL);
            if (timeAxisRL == null) break lookup;
            missingId = R.id.topColumnRL;
            if (ViewLookup.findChildViewById(rootView, R.id.topColumnRL) == null) break lookup;
            viewBinding = new VideoSpeedTestBinding((RelativeLayout) rootView, btnBack, btnConfirm, btnUseSoft,
                    btnWaitRender, cursorTimeLabel, leftBlack, leftCursor, playCursor, playIconView, rightBlack,
                    rightCursor, rlSvContainer, surfaceView, thumbnailBar, timeAxisRL);
        }
        // viewBinding stays null whenever the block was left early.
        if (viewBinding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
        }
        binding = viewBinding;
        setContentView(rootView);

        // An absent or empty path ends the activity before metadata, executor or player exist,
        // which is why onDestroy null-checks the executor.
        String videoPath = getIntent().getStringExtra("INPUT_VIDEO_PATH");   // input video path
        if (videoPath == null || videoPath.equals("")) {
            finish();
            return;
        }
        mediaInfo = MediaMetadata.create(MediaType.VIDEO, videoPath);
        // Invalid metadata shows a toast and ends the activity.
        if(!mediaInfo.isValid()){
            ToastUtils.showShortToast("mmd is not ok");
            finish();
            return;
        }
        // The trim range starts as the whole clip.
        playPosition = 0;
        leftCutTime = 0;
        rightCutTime = mediaInfo.durationUs;
        totalDuration = mediaInfo.durationUs;
        // zoomScale becomes the width of one frame on a screen-wide bar, capped by the width of
        // 0.1 s: with 1080 px, 30 fps and a 10 s clip, the frame width is 1080/30/10 = 3.6 and the
        // cap is 0.1/10*1080 = 10.8, so zoomScale is 3.6.
        zoomScale = Math.max(SystemUtils.getScreenWidth() * (float) (1.0 / mediaInfo.frameRate / (totalDuration / 1000000f)), zoomScale);
        zoomScale = Math.min(0.1f/ (1f * mediaInfo.durationUs / 1000000f) * SystemUtils.getScreenWidth(), zoomScale);

        // The three drawables are shown by playIconView for the status values passed through
        // updateControlStatus.
        binding.playIconView.setIcons(R.drawable.adavnced_btn_play, R.drawable.icon_cut_play_view_preparing, R.drawable.adavnced_btn_pause);

        // Registered before the player exists; the callback forwards to the player only if one is
        // present.
        binding.surfaceView.getHolder().addCallback(surfaceCallback);

        // View.post runs these runnables on the main thread after the views are attached, so they
        // can read laid-out sizes.
        binding.rlSvContainer.post(new SpeedTestTaskRunnable(this, 0));
        cursorPadding = SystemUtils.dpToPx(20.0f);

        binding.thumbnailBar.post(new SpeedTestThumbnailRunnable(this, 0));

        // Both dark regions share one listener, which tells them apart by view; the thumbnail bar
        // uses a separate scrub listener.
        binding.leftBlack.setOnTouchListener(cursorTouchListener);
        binding.rightBlack.setOnTouchListener(cursorTouchListener);
        binding.thumbnailBar.setOnTouchListener(timelineTouchListener);
        // One dispatcher serves all five buttons.
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 2);
        binding.playIconView.setOnClickListener(clickDispatcher);
        binding.btnConfirm.setOnClickListener(clickDispatcher);
        binding.btnBack.setOnClickListener(clickDispatcher);
        binding.btnUseSoft.setOnClickListener(clickDispatcher);
        binding.btnWaitRender.setOnClickListener(clickDispatcher);

        executor = new ThumbManager();
        // Processor count plus one, and the area of a 30dp square in pixels, are the two values
        // given to ThumbManager.init.
        int count = Runtime.getRuntime().availableProcessors() + 1;
        int size = SystemUtils.dpToPx(30.0f);
        executor.init(count, size * size);
        // The player is built here, so the first onStart finds it present and createPlayer returns
        // at once.
        createPlayer();
    }

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Stored even with no player, so a player created later receives it in createPlayer.
            surface = holder.getSurface();
            surfaceWidth = binding.surfaceView.getWidth();
            surfaceHeight = binding.surfaceView.getHeight();
            Strings.appendAndLog(Strings.builder("surfaceCreated: ").append(surface).append(" ").append(player)
                    .append(" ").append(surfaceWidth).append(" "), surfaceHeight, TAG);

            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder.getSurface();
            surfaceWidth = width;
            surfaceHeight = height;
            Strings.appendAndLog(Strings.builder("surfaceChanged: ").append(surface).append(" ").append(player)
                    .append(" ").append(width).append(" "), height, TAG);

            if (player != null) {
                player.setPreviewSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e(TAG, "surfaceDestroyed: ");
            // Cleared so that createPlayer never hands a destroyed surface to a new player.
            surface = null;
            surfaceWidth = 0;
            surfaceHeight = 0;

            if (player != null) {
                player.setPreviewSurface(null, 0, 0);
            }
        }
    };

    @Override
    public final void onStart() {
        super.onStart();
        // After onStop released the player, this builds a fresh one that seeks back to
        // leftCutTime.
        createPlayer();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Passing null means no completion callback is posted or run.
        releasePlayer(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on bad input.
        if (executor != null) {
            executor.release();
        }
    }

    /**
     * Only one player exists at a time; it is rebuilt from the current decode settings, surface
     * cache and left cut.
     */
    public final void createPlayer() {
        if (player != null) {
            return;
        }
        // Construction reads speedRatio, decodeType and useSoftDecode, so later changes to these
        // fields affect only the next player.
        player = new PreviewWarmupTask(mediaInfo, speedRatio, decodeType, useSoftDecode);
        if (playerListener != null) {
            player.listeners.add(playerListener);
        }
        // The surface may still be null and zero-sized here if surfaceCreated has not yet run; the
        // callback then supplies it.
        player.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
        player.seekTo(leftCutTime);
    }

    /**
     * The callback runs synchronously when there is no player, is posted to the main handler when
     * the player was already released, and otherwise goes with the release action onto the
     * player's executor.
     */
    public final void releasePlayer(Runnable callback) {
        if (player != null) {
            // The play icon is reset and the listener detached first, so no progress from the
            // dying player reaches the views.
            updateControlStatus(3);
            player.listeners.remove(playerListener);
            PreviewController controller = player;
            Handler handler = MainHandler.handler;
            // A second release would find the executor already nulled, so it must only deliver the
            // callback.
            if (controller.released) {
                // already released: only deliver the callback
                if (handler != null && callback != null) {
                    handler.post(callback);
                }
            } else {
                // Pausing, marking released and dropping the surface happen on the calling thread
                // before the rest is handed to the executor.
                controller.pause();
                controller.released = true;
                controller.releasePreviewSurface();
                controller.executor.execute(new ActionRunnable(controller, handler, callback, 19));
                // The release action is submitted before shutdown and the field is nulled
                // afterwards, so the controller accepts no more work.
                controller.executor.shutdown();
                controller.executor = null;
            }
            // Cleared in both branches so that createPlayer will build a new player.
            player = null;
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * The methods update views, and getNotifyHandler returns the main-thread handler.
     */
    public final PreviewController.ProgressListener playerListener = new PreviewController.ProgressListener() {
        @Override
        public void onPlay() {
            updateControlStatus(1);
        }

        @Override
        public void onStop() {
            // Stopping and rendering both set the same status value as releasePlayer.
            updateControlStatus(3);
        }

        @Override
        public void onRender() {
            updateControlStatus(3);
        }

        @Override
        public void onProgressChanged(long currTimeUs) {
            // Progress times go straight to the play cursor, whose position is measured against
            // duration divided by speedRatio.
            updatePlayCursorPosition(VideoSpeedTestActivity.this, currTimeUs);
        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    /**
     * Forwards the number unchanged to playIconView.
     */
    public final void updateControlStatus(int status) {
        binding.playIconView.setStatus(status);
    }

    public View.OnTouchListener cursorTouchListener = new View.OnTouchListener() {

        // The raw X and the cursor margin captured on ACTION_DOWN; later events move the cursor by
        // the finger's distance from that start.
        float leftDownX, rightDownX;
        int leftDownMargin, rightDownMargin;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen X is used because the touched view itself stays put while the cursors
            // move.
            float x = event.getRawX();
            int barWidth = binding.timeAxisRL.getWidth();
            RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams)binding.leftCursor.getLayoutParams();
            RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams)binding.rightCursor.getLayoutParams();
            // The down branch only records start values and does not change the layout.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == binding.leftBlack) {
                    leftDownX = x;
                    leftDownMargin = leftParam.leftMargin;
                } else if (v == binding.rightBlack) {
                    rightDownX = x;
                    rightDownMargin = rightParam.rightMargin;
                }
            } else {
                RelativeLayout.LayoutParams labelParam = (RelativeLayout.LayoutParams)binding.cursorTimeLabel.getLayoutParams();
                // Track length between the two cursors' widths and both paddings; both cut
                // positions are fractions of this width.
                float thumbWidth = barWidth - (leftParam.width) - (rightParam.width) - cursorPadding * 2;
                long offsetUs = 0;
                if (v.getId() == R.id.leftBlack) {
                    // Clamped between the left padding and a point zoomScale short of the right
                    // cursor, so the cursors never overlap.
                    int tempLeft = (int)Math.max(cursorPadding, Math.min(thumbWidth - rightParam.rightMargin + cursorPadding * 2 - zoomScale, leftDownMargin + x - leftDownX));
                    leftParam.leftMargin = tempLeft;
                    // For example, with thumbWidth 860, padding 50 and margin 480, the factor is
                    // (480-50)/860 = 0.5, so a 10 s clip gives 5,000,000 us.
                    float factor = 1f * (tempLeft - cursorPadding) / thumbWidth;
                    offsetUs = (long) (mediaInfo.durationUs * factor);
                    // Centres the time label over the left cursor.
                    labelParam.leftMargin = leftParam.leftMargin - (labelParam.width - leftParam.width) / 2;
                    leftCutTime = offsetUs;
                } else if (v.getId() == R.id.rightBlack) {
                    // Mirrors the left case using rightMargin; the finger's delta is subtracted
                    // because dragging right shrinks the right margin.
                    int tempRight = (int)Math.max(cursorPadding, Math.min(thumbWidth - leftParam.leftMargin + cursorPadding * 2 - zoomScale, rightDownMargin - x + rightDownX));
                    rightParam.rightMargin = tempRight;
                    // Measured from the right end: with thumbWidth 860, padding 50 and margin 265,
                    // the factor is 1 - 215/860 = 0.75, giving 7,500,000 us for a 10 s clip.
                    float factor = 1.0f - 1f * (tempRight - cursorPadding) / thumbWidth;
                    offsetUs = (long) (mediaInfo.durationUs * factor);
                    // Converts the right margin to a left margin so the label is centred over the
                    // right cursor.
                    labelParam.leftMargin = barWidth - tempRight - rightParam.width - (labelParam.width - rightParam.width) / 2;
                    rightCutTime = offsetUs;
                }
                binding.cursorTimeLabel.setText(AppHelper.formatSecondsDecimal(offsetUs));
                binding.leftCursor.setLayoutParams(leftParam);
                binding.rightCursor.setLayoutParams(rightParam);

                // While the drag continues the label stays visible; on release or cancel the
                // player seeks and the play cursor jumps to the new left cut.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.cursorTimeLabel.setVisibility(View.INVISIBLE);
                    if (player != null) {
                        player.seekTo(leftCutTime);
                    }
                    playPosition = leftCutTime;
                    // totalDuration takes the right cut time itself, not the length of the trimmed
                    // span.
                    totalDuration = rightCutTime;
                    updatePlayCursorPosition(VideoSpeedTestActivity.this, playPosition);
                } else {
                    binding.cursorTimeLabel.setVisibility(View.VISIBLE);
                }
            }
            // Consuming ACTION_DOWN is what makes the view keep delivering the move and up events
            // of the same gesture.
            return true;
        }
    };


    /**
     * Every event type, down, move and up, seeks at once, so dragging scrubs continuously.
     */
    public View.OnTouchListener timelineTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clamped to the bar so a finger past either end maps to its first or last time.
            float x = Math.min(binding.thumbnailBar.getWidth(), Math.max(0, event.getX()));
            // Maps X across the span duration divided by speedRatio: with a 10 s clip and
            // speedRatio 10 the span is 1,000,000 us, and the midpoint gives 500,000.
            long timestamp = (long) ((long) (mediaInfo.durationUs / speedRatio) * x / binding.thumbnailBar.getWidth());
            if (player != null) {
                player.seekTo(timestamp);
            }
            updatePlayCursorPosition(VideoSpeedTestActivity.this, timestamp);
            return true;
        }
    };

    /**
     * Inverse of the scrub mapping, offset by the bar's left edge within its parent.
     */
    public static void updatePlayCursorPosition(VideoSpeedTestActivity activity, long position) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.binding.playCursor.getLayoutParams();
        // Long integer arithmetic: width 900, position 500,000 and span 1,000,000 give 450 px plus
        // the bar's left edge.
        lp.leftMargin = (int) (activity.binding.thumbnailBar.getWidth() * position / (long) (activity.mediaInfo.durationUs / activity.speedRatio)
                + activity.binding.thumbnailBar.getLeft());
        activity.binding.playCursor.setLayoutParams(lp);
        Log.e(activity.TAG, Strings.builder("updatePlayCursorPosition: ").append(activity.binding.thumbnailBar.getLeft()).append("  ").append(position).toString());
    }

}
