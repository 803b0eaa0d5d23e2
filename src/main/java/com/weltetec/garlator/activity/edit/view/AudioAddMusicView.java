/*
 * Shows a project's music track inside the audio panel. When there is no audio file it shows an
 * add-music prompt. Otherwise it shows a scrollable waveform framed by two masks, with a
 * three-button grid for replace, volume and delete. Audio arrives through onAudioLoaded or
 * updateWaveform, which scale the waveform so the project length fits the window and scroll it to
 * the audio's source start; updateWindow then decides when the waveform re-lays its bars. Grid
 * clicks go through onItemClick, which tells the Listener before opening the lazily built volume
 * panel or delete dialog, or asking for a replacement. Volume changes are written into the shared
 * Audio and reloaded through loadAudio, which shows a busy indicator on the host activity and
 * hands the work to TaskRunner.
 */
package com.weltetec.garlator.activity.edit.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageTextAdapter;
import app.binding.TimelineBinding;
import app.callback.ActionDispatcher;
import app.callback.AudioOptionListener;
import app.callback.DeferredTask;
import app.dialog.DeleteMusicDialog;
import app.dialog.ResetMusicDialog;
import app.dispatch2.EventRouter;
import app.fade.TaskRunnable;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.timeline.ProjectEditor;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.AudioResetEvent;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;
import com.weltetec.garlator.activity.template.views.SoundWaveView;
import com.weltetec.garlator.entity.attachment.Audio;

public final class AudioAddMusicView extends FrameLayout {
    /**
     * Labels of the grid, index-matched with ICON_IDS; the adapter receives both arrays together.
     */
    public static final int[] LABEL_IDS = new int[]{
            R.string.replace,
            R.string.volume,
            R.string.delete
    };
    /**
     * The icons double as action keys: onItemClick compares the clicked id with entries 0, 1 and 2
     * to pick replace, volume or delete, so reordering this array changes which action each cell
     * runs.
     */
    public static final int[] ICON_IDS = new int[]{
            R.drawable.edit_icon_replace2,
            R.drawable.edit_icon_volume,
            R.drawable.edit_icon_delete
    };

    /**
     * Receives onAction before each grid action and onReplace when a replacement is wanted; while
     * null, clicks still run but no one is told.
     */
    public Listener callback;

    public void setCb(Listener cb) {
        this.callback = cb;
    }

    /**
     * onAction is sent first for each handled grid click and each slider touch; onReplace follows
     * it only from onEditClick.
     */
    public interface Listener {
        void onAction();

        void onReplace();
    }

    /**
     * A third of the screen width; updateWindow re-lays the bars only once a window edge has moved
     * at least this far.
     */
    public static final int ONE_THIRD_WIDTH = SystemUtils.getScreenWidth() / 3;

    /**
     * The loaded audio becomes the view's own, and its waveform is drawn from the sampled bars.
     */
    public final void onAudioLoaded(Audio audio, short[] bars) {
        this.audio = audio;
        updateWaveform(audio, bars);
    }

    /**
     * Nothing is drawn before the binding exists. Without an audio file path the panel falls back
     * to the add-music toolbar; otherwise the waveform width, scroll position and masks all derive
     * from the project length fitted into waveWidth.
     */
    public final void updateWaveform(Audio audio, short[] bars) {
        if (this.binding == null) {
            return;
        }
        // Null audio, null media data or an empty path all count as having no waveform to show.
        boolean noWaveform = audio == null || audio.mmd == null || TextUtils.isEmpty(audio.mmd.absPath);
        if (noWaveform) {
            // Resetting the scroll and the mask offset keeps a later audio from inheriting the
            // previous position.
            this.binding.scrollView.scrollTo(0, 0);
            this.binding.startMask.setPathTranslationX(0);
            binding.toolbar.setVisibility(VISIBLE);
            this.binding.trackContainer.setVisibility(GONE);
            this.binding.waveView.setSampledData(null);
        } else {
            // Project length per pixel, so the whole project spans exactly waveWidth; for example,
            // a length of 10,000,000 over 800 px gives 12,500 per pixel, and a source start of
            // 2,500,000 then scrolls to 200 px.
            this.pixelsPerMicrosecond = (double) this.audioModel.getLength() / (double) waveWidth;
            int pathTranslationX = (int) (audio.srcStartTime / this.pixelsPerMicrosecond);

            // The scroll position and the start mask's path move together, so the window outline
            // stays over the audio's start.
            this.binding.scrollView.scrollTo(pathTranslationX, 0);
            this.binding.startMask.setPathTranslationX(pathTranslationX);

            this.binding.toolbar.setVisibility(GONE);
            this.binding.trackContainer.setVisibility(VISIBLE);

            int i3 = pathTranslationX;
            if (this.binding != null && this.audio != null) {// main calculate
                this.binding.getRoot().getWidth();
                // Relative padding puts ITEM_WIDTH on the start side and edgePadding on the end
                // side of the scrolled content, swapping sides in right-to-left layouts.
                this.binding.scrollView.getChildAt(0).setPaddingRelative(ITEM_WIDTH, 0, edgePadding, 0);

                double length = (double) this.audioModel.getLength() * 1.0;
                this.pixelsPerMicrosecond = length / (double) waveWidth;

                long audioDuration = this.audio.mediaDuration;
                // The waveform is as wide as the whole media at the same scale, but never narrower
                // than the window: at 12,500 per pixel with an 800 px window, a duration of
                // 20,000,000 gives 1600 px, while 5,000,000 gives 400 px and is raised to 800.
                int calculateWidth = (int) ((double) audioDuration / this.pixelsPerMicrosecond);
                calculateWidth = Math.max(waveWidth, calculateWidth);

                ((RelativeLayout.LayoutParams) this.binding.waveView.getLayoutParams()).width = calculateWidth;
                this.binding.waveView.requestLayout();
                // The bars are set after the new width is requested, and updateWindow is forced so
                // the bar range is rebuilt for that width even when the scroll barely moved.
                this.binding.waveView.setSampledData(bars);
                this.binding.waveView.updatePlayback(audioDuration, audioDuration);
                this.updateWindow(i3, calculateWidth, true);

                ((RelativeLayout.LayoutParams) this.binding.endMask.getLayoutParams()).width = calculateWidth;
                this.binding.endMask.requestLayout();
                this.binding.endMask.setCutoutRoundRect(calculateWidth, HEADER_PADDING, cornerRadius);
                this.binding.endMask.setMaskColor(0x1F1F1F);

                ((RelativeLayout.LayoutParams) this.binding.startMask.getLayoutParams()).width = calculateWidth;
                this.binding.startMask.requestLayout();
                int strokeWidth = SystemUtils.dpToPx(0.75F);
                this.binding.startMask.setClipRoundRect(calculateWidth, HEADER_PADDING, cornerRadius);
                this.binding.startMask.setCutoutRoundRect(waveWidth, HEADER_PADDING, cornerRadius);
                this.binding.startMask.addStrokeRoundRect(strokeWidth, strokeWidth, waveWidth - strokeWidth, HEADER_PADDING - strokeWidth, cornerRadius, strokeWidth * 2);
                this.binding.startMask.setMaskColor(0x80000000);
            }
        }
    }

    public TimelineBinding binding;
    public BaseActivity activity;
    public Audio audio;
    /**
     * Half-span of the bar window in updateWindow: bars are kept from one screen width before the
     * scroll position to one screen width after it.
     */
    public static final int screenWidth = SystemUtils.getScreenWidth();
    public static final int HEADER_PADDING = SystemUtils.dpToPx(35.0F);
    /**
     * Width of the visible audio window: the screen width less 78 dp of surrounding space; the
     * whole project length is scaled to fit it.
     */
    public static final int waveWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(46.0F + 16 + 16);
    public static final int ITEM_WIDTH = SystemUtils.dpToPx(53.0F);
    public static final int edgePadding = SystemUtils.dpToPx(25.0F);
    public static final int cornerRadius = SystemUtils.dpToPx(7.0F);
    /**
     * Project length per pixel of waveWidth; dividing a time by it gives a pixel offset. It is
     * recomputed on every updateWaveform that has a file to show.
     */
    public double pixelsPerMicrosecond;
    public int scrollOffset;
    /**
     * Supplies the project length that sets the waveform scale.
     */
    public ProjectEditor audioModel;
    public DeleteMusicDialog deleteMusicDialog;
    public ResetMusicDialog resetMusicDialog;
    public VolumeEditView editVolumeView;

    /**
     * Each required child is looked up in turn, and missingId always holds the id being checked,
     * so the first missing view stops the chain and is named in the exception at the bottom.
     * Several children are only checked, not kept in the binding.
     */
    public AudioAddMusicView(BaseActivity activity1, ProjectEditor audioModel1) {
        super(activity1);
        activity = activity1;
        audioModel = audioModel1;

        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_add_music, this, false);
        addView(inflatedView);
        int missingId = R.id.fl_add_music;
        RelativeLayout addMusicSelector = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.fl_add_music);
        if (addMusicSelector != null) {
            missingId = R.id.fl_author_info;
            if ((RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.fl_author_info) != null) {
                missingId = R.id.fl_edit_music;
                FrameLayout editMusicLayout = (FrameLayout) ViewFinder.findChildViewById(inflatedView, R.id.fl_edit_music);
                if (editMusicLayout != null) {
                    missingId = R.id.hsv_wave;
                    CustomHScrollView waveScrollView = (CustomHScrollView) ViewFinder.findChildViewById(inflatedView, R.id.hsv_wave);
                    if (waveScrollView != null) {
                        missingId = R.id.iv_add_music;
                        if ((ImageView) ViewFinder.findChildViewById(inflatedView, R.id.iv_add_music) != null) {
                            missingId = R.id.iv_author_thumb;
                            if ((ImageView) ViewFinder.findChildViewById(inflatedView, R.id.iv_author_thumb) != null) {
                                missingId = R.id.mv_target;
                                MaskView targetMask = (MaskView) ViewFinder.findChildViewById(inflatedView, R.id.mv_target);
                                if (targetMask != null) {
                                    missingId = R.id.mv_wave;
                                    MaskView waveMask = (MaskView) ViewFinder.findChildViewById(inflatedView, R.id.mv_wave);
                                    if (waveMask != null) {
                                        missingId = R.id.rl_wave;
                                        if ((RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.rl_wave) != null) {
                                            missingId = R.id.rv_edit_tab;
                                            RecyclerView editTabList = (RecyclerView) ViewFinder.findChildViewById(inflatedView, R.id.rv_edit_tab);
                                            if (editTabList != null) {
                                                missingId = R.id.swv_audio;
                                                SoundWaveView soundWaveView = (SoundWaveView) ViewFinder.findChildViewById(inflatedView, R.id.swv_audio);
                                                if (soundWaveView != null) {
                                                    missingId = R.id.tv_add_music;
                                                    if ((TextView) ViewFinder.findChildViewById(inflatedView, R.id.tv_add_music) != null) {
                                                        missingId = R.id.tv_author_name;
                                                        if ((TextView) ViewFinder.findChildViewById(inflatedView, R.id.tv_author_name) != null) {
                                                            // The binding is built and the listeners attached
                                                            // only after every lookup succeeds; the early return
                                                            // skips the exception.
                                                            binding = new TimelineBinding((FrameLayout) inflatedView, addMusicSelector, editMusicLayout,
                                                                    waveScrollView, targetMask, waveMask, editTabList, soundWaveView, 1);
                                                            addMusicSelector.setOnClickListener(new ClickDispatcher(this, 10));

                                                            ImageTextAdapter adapter = new ImageTextAdapter();
                                                            adapter.setData(ICON_IDS, LABEL_IDS);
                                                            adapter.pendingItems = new ActionDispatcher(this, 0);
                                                            binding.frameList.setAdapter(adapter);
                                                            // Three columns put the three actions on a single
                                                            // row.
                                                            binding.frameList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));

                                                            binding.scrollView.setOnScrollFinish(new TaskRunnable(this, 15));
                                                            binding.scrollView.setScrollListener(new EventRouter(this, 8));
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
        // Reached only when a lookup failed; the resource name shows which view the layout lacks.
        String resourceName = inflatedView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Ignored until both audio and activity are set. The listener's onAction fires first for any
     * icon id, even one matching no entry; ids are compared by value, so only the three ICON_IDS
     * entries open an action.
     */
    public static void onItemClick(AudioAddMusicView view, int iconId) {
        if (view.audio != null && view.activity != null) {
            Listener cb = view.callback;
            if (cb != null) {
                cb.onAction();
            }
            if (iconId == ICON_IDS[0]) {
                view.onEditClick();
            } else {
                if (iconId == ICON_IDS[1]) {
                    // The volume panel is built on first use and afterwards only shown, so the
                    // volume passed to its constructor is the one current at that first click.
                    final VolumeEditView editVolumeView1 = view.getEditVolumeEditView();
                    editVolumeView1.setVisibility(View.VISIBLE);
                } else {
                    if (iconId == ICON_IDS[2]) {
                        // The listener is set again before each show, so the dialog reports back
                        // to this view.
                        view.getDeleteMusicDialog().listener = new AudioOptionListener(view);
                        view.getDeleteMusicDialog().show();
                    }
                }
            }
        }
    }

    /**
     * Built on the first delete and reused for later ones.
     */
    private DeleteMusicDialog getDeleteMusicDialog() {
        if (this.deleteMusicDialog == null) {
            this.deleteMusicDialog = new DeleteMusicDialog(this.activity);
        }
        return this.deleteMusicDialog;
    }

    /**
     * Needs a non-null audio, which onItemClick checks before calling. The panel starts hidden and
     * is added to the root of this view's layout, so once shown it lies over the timeline.
     */
    private VolumeEditView getEditVolumeEditView() {
        if (this.editVolumeView == null) {
            this.editVolumeView = new VolumeEditView(this.activity, this.audio.volumeParams.volume);
            this.editVolumeView.setAdjustVolumeCallback(new VolumeEditView.VolumeCallback() {
                @Override
                public final void onVolumeAdjusted() {
                    // Any touch or move of the slider counts as an action for the listener without
                    // changing the audio.
                    Listener cb = AudioAddMusicView.this.callback;
                    if (cb != null) {
                        cb.onAction();
                    }
                }

                @Override
                public final void onVolumeChanged(float volume) {
                    // The final slider value is written into the shared Audio, announced with an
                    // AudioResetEvent on the default event bus, and then reloaded without
                    // rebuilding the waveform; with no audio the change is dropped.
                    Audio current = AudioAddMusicView.this.audio;
                    if (current != null) {
                        current.volumeParams.volume = volume;
                        App.eventBusDef().post(new AudioResetEvent(current));
                        loadAudio(AudioAddMusicView.this.audio, null, false);
                    }
                }
            });
            this.editVolumeView.setVisibility(View.GONE);
            this.binding.getRoot().addView(this.editVolumeView);
        }
        return this.editVolumeView;
    }

    private ResetMusicDialog getResetMusicDialog() {
        if (this.resetMusicDialog == null) {
            this.resetMusicDialog = new ResetMusicDialog(this.activity);
        }
        return this.resetMusicDialog;
    }

    /**
     * Does nothing without an activity; otherwise onAction comes before onReplace.
     */
    public final void onEditClick() {
        if (activity == null) {
            return;
        }
        if (callback != null) {
            callback.onAction();
            callback.onReplace();
        }
    }

    /**
     * The busy indicator depends on the host: the two known editor activities show and raise their
     * own overlay view, and any other activity shows its wait screen. The work itself goes to
     * TaskRunner as a DeferredTask that carries the view, the waveform flag, the audio and the
     * optional completion task.
     */
    public final void loadAudio(Audio audio, Runnable task, boolean buildWaveform) {
        BaseActivity activity1 = this.activity;
        if (activity1 == null) {
            return;
        }
        if (activity1 instanceof RaltaRioEditActivity) {
            View view = ((RaltaRioEditActivity) activity1).getOrCreateOverlayHintView();
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
        } else if (activity1 instanceof SpeedAdjustActivity) {
            View view2 = ((SpeedAdjustActivity) activity1).getSecondaryPanel();
            view2.setVisibility(View.VISIBLE);
            view2.bringToFront();
        } else {
            this.activity.setWaitScreen(true);
        }
        TaskRunner.execute(new DeferredTask(this, buildWaveform, audio, task, 0));
    }

    /**
     * Keeps the bar range within one screen width of scrollX on each side, clamped to 0 and to the
     * waveform width i2, and re-lays the bars only when an edge has drifted by ONE_THIRD_WIDTH or
     * force is set. With a 1080 px screen and i2 of 1600, scrollX 200 gives 0 to 1280; moving to
     * 500 gives 0 to 1580, a 300 px shift under the 360 px threshold, so nothing is redone.
     */
    public final void updateWindow(int scrollX, int i2, boolean force) {
        if (this.binding != null && this.audio != null) {
            int maxW = screenWidth;
            int leftPx = Math.max(0, scrollX - maxW);
            int rightPx = Math.min(i2, scrollX + maxW);

            int d3 = ONE_THIRD_WIDTH;
            if (Math.abs(leftPx - windowStart) >= d3
                    || Math.abs(rightPx - windowEnd) >= d3
                    || force) {

                // The edges are saved only on a relayout, so the threshold is measured from the
                // last laid-out window, not from the last scroll.
                this.windowStart = leftPx;
                this.windowEnd = rightPx;
                this.binding.waveView.layoutBars(leftPx, i2);
            }
        }
    }

    /**
     * Edges of the last laid-out bar window; both start at 0.
     */
    public int windowStart;
    public int windowEnd;
}
