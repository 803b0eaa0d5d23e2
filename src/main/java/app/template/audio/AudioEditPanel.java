/*
 * Builds and drives the template editor's audio panel. It inflates a layout, checks each required
 * view, and wires a four-entry menu grid, an add-music click and the scroll listeners. loadAudio
 * turns on the wait screen and queues an audio crop task on the player's GL thread. updateWaveform
 * sizes the waveform and masks so that MIN_WIDTH pixels span the clip's trimmed duration.
 * updateWindow limits bar layout to about one screen width on either side of the scroll offset.
 * binding, clip, secondsPerPixel and the window bounds are shared between these methods; release
 * clears them and cancels the scroll-finish timer.
 */
package app.template.audio;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageTextAdapter;
import app.binding.TimelineBinding;
import app.callback.ActionDispatcher;
import app.common.CommonUtils;
import app.common.ResourceManager;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.dialog.DeleteMusicDialog;
import app.dialog.ResetMusicDialog;
import app.fade.TaskRunnable;
import app.task3.ActionRunnable;
import app.tasks.ClickDispatcher;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;
import com.weltetec.garlator.activity.template.views.SoundWaveView;
import com.prilaren.audio.AudioInfo;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import panel.BasePanel;

import template.player.TemplatePlayer;

public final class AudioEditPanel extends BasePanel {

    /**
     * MENU_LABELS and MENU_ICONS are parallel arrays that the adapter pairs by index, so an entry
     * must be added, removed or reordered in both arrays together.
     */
    public static final int[] MENU_LABELS = {R.string.replace, R.string.volume, R.string.delete, R.string.reset};
    public static final int[] MENU_ICONS = {R.drawable.edit_icon_replace2, R.drawable.edit_icon_volume, R.drawable.edit_icon_delete, R.drawable.edit_icon_reset};
    /**
     * Computed once at class load from the screen width and density. ITEM_WIDTH, a third of the
     * screen, is the minimum move that makes updateWindow relayout. MIN_WIDTH is the width of the
     * selection window. ROW_HEIGHT and MARGIN size the masks' rounded rectangles.
     */
    public static final int ITEM_WIDTH = SystemUtils.getScreenWidth() / 3, SCREEN_WIDTH = SystemUtils.getScreenWidth(), ROW_HEIGHT = SystemUtils.dpToPx(35.0F), MIN_WIDTH = SystemUtils.dpToPx(160.0F), MARGIN = SystemUtils.dpToPx(7.0F);

    public TimelineBinding binding;
    /**
     * The pixel range last accepted by updateWindow; each new range is compared against it.
     */
    public int windowStart, windowEnd;
    public ClipResBean clip;
    /**
     * Duration units per waveform pixel, set in updateWaveform as the trim duration divided by
     * MIN_WIDTH.
     */
    public double secondsPerPixel;
    public DeleteMusicDialog deleteDialog;
    public ResetMusicDialog resetDialog;

    public AudioEditPanel(EditTemplateActivity activity) {
        super(activity);
    }

    @Override
    public final void createView(ViewGroup container) {
        // A released panel builds no view, so getView keeps returning null.
        if (activity == null) return;

        View root = activity.getLayoutInflater().inflate(R.layout.threedimen_panel_audio_edit, container, false);
        // id always holds the view being looked up, so the exception at the end names the first
        // missing view.
        int id = R.id.fl_add_music;

        // Each lookup nests inside the previous one, and any null falls through to the throw. Some
        // of the checked views are verified but not kept in the binding.
        RelativeLayout flAddMusic = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.fl_add_music);
        if (flAddMusic != null) {
            id = R.id.fl_author_info;
            RelativeLayout rlAuthorInfo = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.fl_author_info);
            if (rlAuthorInfo != null) {
                id = R.id.fl_edit_music;
                FrameLayout flEditMusic = (FrameLayout) CommonUtils.findChildViewById(root, R.id.fl_edit_music);
                if (flEditMusic != null) {
                    id = R.id.hsv_wave;
                    CustomHScrollView hsvWave = (CustomHScrollView) CommonUtils.findChildViewById(root, R.id.hsv_wave);
                    if (hsvWave != null) {
                        id = R.id.iv_add_music;
                        ImageView ivAddMusic = (ImageView) CommonUtils.findChildViewById(root, R.id.iv_add_music);
                        if (ivAddMusic != null) {
                            id = R.id.iv_author_thumb;
                            ImageView ivAuthorThumb = (ImageView) CommonUtils.findChildViewById(root, R.id.iv_author_thumb);
                            if (ivAuthorThumb != null) {
                                id = R.id.mv_target;
                                MaskView mvTarget = (MaskView) CommonUtils.findChildViewById(root, R.id.mv_target);
                                if (mvTarget != null) {
                                    id = R.id.mv_wave;
                                    MaskView mvWave = (MaskView) CommonUtils.findChildViewById(root, R.id.mv_wave);
                                    if (mvWave != null) {
                                        id = R.id.rl_wave;
                                        RelativeLayout rlWave = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.rl_wave);
                                        if (rlWave != null) {
                                            id = R.id.rv_edit_tab;
                                            RecyclerView rvEditTab = (RecyclerView) CommonUtils.findChildViewById(root, R.id.rv_edit_tab);
                                            if (rvEditTab != null) {
                                                id = R.id.swv_audio;
                                                SoundWaveView swvAudio = (SoundWaveView) CommonUtils.findChildViewById(root, R.id.swv_audio);
                                                if (swvAudio != null) {
                                                    id = R.id.tv_add_music;
                                                    TextView tvAddMusic = (TextView) CommonUtils.findChildViewById(root, R.id.tv_add_music);
                                                    if (tvAddMusic != null) {
                                                        id = R.id.tv_author_name;
                                                        TextView tvAuthorName = (TextView) CommonUtils.findChildViewById(root, R.id.tv_author_name);
                                                        if (tvAuthorName != null) {
                                                            binding = new TimelineBinding((FrameLayout) root, flAddMusic, flEditMusic, hsvWave, mvTarget, mvWave, rvEditTab, swvAudio, 0);

                                                            flAddMusic.setOnClickListener(new ClickDispatcher(this, 19));

                                                            ImageTextAdapter adapter = new ImageTextAdapter();
                                                            adapter.setData(MENU_ICONS, MENU_LABELS);
                                                            // Taps on menu items are routed through an
                                                            // ActionDispatcher bound to this panel.
                                                            adapter.pendingItems = new ActionDispatcher(this, 2);

                                                            binding.frameList.setAdapter(adapter);
                                                            // Four columns, vertical, so the
                                                            // four menu entries fit in one row.
                                                            binding.frameList.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
                                                            binding.scrollView.setOnScrollFinish(new TaskRunnable(this, 27));
                                                            binding.scrollView.setScrollListener(new TimelineListener(this));
                                                            // Returning here skips the throw, which is reached
                                                            // only on a failed lookup.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/name of the missing id for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void release() {
        // Once these are null, the methods that check activity, binding or clip return early, and
        // getView returns null.
        activity = null;
        clip = null;
        if (binding != null) {
            CustomHScrollView scroll = binding.scrollView;
            // Cancels any pending scroll-finish countdown and drops its callback, so neither can
            // reach the panel after release.
            CountDownTimer timer = scroll.scrollFinishTimer;
            if (timer != null) {
                timer.cancel();
                scroll.scrollFinishTimer = null;
            }
            scroll.scrollFinishCallback = null;
            binding = null;
        }
    }

    /**
     * For audioType 11 the path comes from ResourceManager via the sound id; every other type uses
     * soundInfo.localPath. info and info.soundInfo must be non-null.
     */
    public final String getAudioPath(final AudioInfo info) {
        if (info.audioType == 11) {
            return ResourceManager.getInstance().getLocalRes(info.soundInfo.id).path;
        }
        return info.soundInfo.localPath;
    }

    public final void loadAudio(final ClipResBean clip, final Runnable runnable, final boolean resetWave, final boolean clearCache) {
        // Does nothing without an activity and a player; otherwise the wait screen is shown before
        // the work is queued.
        if (activity == null || activity.player == null) return;

        activity.setWaitScreen(true);
        AudioCropTask audioCropTask = new AudioCropTask(this, resetWave, clip, clearCache, runnable);
        TemplatePlayer tp = activity.player;
        // resetWave, clearCache and runnable pass unchanged into AudioCropTask. That task is
        // wrapped with the player and clip and queued on the player's GL thread under code 102.
        tp.runOnGlThread(102, new ActionRunnable(tp, clip, audioCropTask, 16));
    }

    public final void openAudioGroup(final ActivityResultCallback<ActivityResult> launcher) {
        if (activity == null) return;

        onInteraction();
        Intent intent = new Intent(activity, TpAudioGroupActivity.class);
        intent.putExtra("FROM_TP", false);

        // Registers under the key "tp_audio_group" on every call and launches at once; the result
        // is delivered to the given callback.
        ActivityResultLauncher<Intent> activityResultLauncher = activity.getActivityResultRegistry().register("tp_audio_group", new StartActivityForResult(), launcher);
        activityResultLauncher.launch(intent);

        // Called right after launch, so the new screen slides in from the bottom and this one
        // plays no exit animation.
        activity.overridePendingTransition(R.anim.anim_bottom_push_in, 0);
    }

    public final void updateWaveform(ClipResBean clip, short[] samples) {
        if (binding == null) return;

        // Resets the scroll offset and the start mask's translation first, so a previous clip's
        // position does not carry over.
        binding.scrollView.scrollTo(0, 0);
        binding.startMask.setPathTranslationX(0.0F);

        // The branch depends on the argument's resPath, but the sizing below reads the field
        // this.clip, which must also be set.
        String audioPath = (clip == null) ? null : clip.resInfo.resPath;
        if (!TextUtils.isEmpty(audioPath)) {
            binding.toolbar.setVisibility(View.GONE);
            binding.trackContainer.setVisibility(View.VISIBLE);

            if (binding == null || this.clip == null) return;

            // Center the fixed-width selection window inside the scroll view.
            int viewWidth = binding.getRoot().getWidth();
            int padding = (viewWidth - MIN_WIDTH) / 2;
            binding.scrollView.getChildAt(0).setPaddingRelative(padding, 0, padding, 0);

            // Example: a trim duration of 3,000,000 with a MIN_WIDTH of 480 px gives
            // secondsPerPixel 6250. A visible duration of 12,000,000 then gives a waveform width
            // of 1920 px.
            this.secondsPerPixel = (this.clip.resInfo.getTrimDuration() * 1.0D) / MIN_WIDTH;
            long timelineDuration = this.clip.resInfo.getVisibleDuration();
            // Clamped to MIN_WIDTH, so a visible duration shorter than the trim still fills the
            // selection window.
            int waveformWidth = Math.max(MIN_WIDTH, (int) (timelineDuration / this.secondsPerPixel));

            RelativeLayout.LayoutParams waveParams = (RelativeLayout.LayoutParams) binding.waveView.getLayoutParams();
            waveParams.width = waveformWidth;
            binding.waveView.requestLayout();

            binding.waveView.setSampledData(samples);
            binding.waveView.updatePlayback(timelineDuration, timelineDuration);
            // forceUpdate is true, so the bars are laid out for the new clip even when the window
            // bounds look unchanged.
            updateWindow(0, waveformWidth, true);

            RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) binding.endMask.getLayoutParams();
            endParams.width = waveformWidth;
            binding.endMask.requestLayout();
            // The end mask spans the whole waveform, with a rounded cutout of the same size.
            binding.endMask.setCutoutRoundRect(waveformWidth, ROW_HEIGHT, MARGIN);
            binding.endMask.setMaskColor(0x1F1F1F);

            RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) binding.startMask.getLayoutParams();
            startParams.width = waveformWidth;
            binding.startMask.requestLayout();

            int border = SystemUtils.dpToPx(0.75F);
            binding.startMask.setClipRoundRect(waveformWidth, ROW_HEIGHT, MARGIN);
            // The start mask is clipped to the full waveform, with a MIN_WIDTH cutout at its left
            // edge. The cutout border is inset by border px on each side and drawn 2×border wide.
            binding.startMask.setCutoutRoundRect(MIN_WIDTH, ROW_HEIGHT, MARGIN);
            binding.startMask.addStrokeRoundRect((float) border, (float) border, (float) (MIN_WIDTH - border), (float) (ROW_HEIGHT - border), MARGIN, border * 2);
            // Integer.MIN_VALUE is 0x80000000, which is black at alpha 0x80, roughly half
            // transparent.
            binding.startMask.setMaskColor(Integer.MIN_VALUE);
        } else {
            // Without an audio path, the add-music toolbar is shown, the track is hidden and the
            // old samples are cleared.
            binding.toolbar.setVisibility(View.VISIBLE);
            binding.trackContainer.setVisibility(View.GONE);
            binding.waveView.setSampledData(null);
        }
    }

    // Re-lays out the wave bars only when the visible range moved far enough or when forced.
    public final void updateWindow(int offset, int maxWidth, boolean forceUpdate) {
        if (binding == null || clip == null) return;

        // Example: with SCREEN_WIDTH 1080, an offset of 1500 and a maxWidth of 4000, the range is
        // 420..2580. At offset 0 it is 0..1080.
        int newStart = Math.max(0, offset - SCREEN_WIDTH);
        int newEnd = Math.min(maxWidth, offset + SCREEN_WIDTH);

        // The update is skipped only when both ends moved less than ITEM_WIDTH. With ITEM_WIDTH
        // 360, a move from 300..2460 to 420..2580 (120 px each) is skipped.
        if (Math.abs(newStart - windowStart) < ITEM_WIDTH && Math.abs(newEnd - windowEnd) < ITEM_WIDTH && !forceUpdate) return;

        windowStart = newStart;
        windowEnd = newEnd;
        // layoutBars is given the new start and the full width, not newEnd.
        binding.waveView.layoutBars(newStart, maxWidth);
    }

    @Override
    public final int getHeight() {
        return SystemUtils.dpToPx(160.0F);
    }

    @Override
    public final View getView() {
        return binding == null ? null : binding.getRoot();
    }
}
