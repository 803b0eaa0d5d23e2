/*
 * Bottom panel for editing one clip of a template, with a horizontal tab strip and updates pushed
 * into the activity's player. A replacement picked in another screen comes back through
 * onActivityResult. There, cutout clips go to a background task, and other clips get their
 * resource fields rewritten and are passed to updateClipRes. updateClipRes seeks, reloads the
 * resource on the player's GL thread, and chains ClipUpdateTask and ClipUpdateRunnable, which may
 * wait on loadLatch before posting the caller's callback to the UI thread. release counts that
 * latch down so a pending wait cannot hang after the panel closes.
 */
package bravinix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageTextAdapter;
import app.callback.ActionDispatcher;
import app.callbacks.CallbackRouter;
import app.dispatch2.EventRouter;
import task.TaskRunnable;
import app.tasks.ClickDispatcher;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.manager.LLinearLayoutManager;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import holders.ClipEditBinding;

import panel.BasePanel;

import resource.MediaType;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class ClipEditPanel extends BasePanel {
    public ClipEditBinding binding;
    public ClipResBean clip;
    public int clipPosition;
    public OnChangeListener listener;
    public ImageTextAdapter tabAdapter;
    /**
     * A new latch with a count of one is made for each animated updateClipRes call.
     * ClipUpdateRunnable awaits it and then sets it to null, and release counts it down.
     */
    public CountDownLatch loadLatch;
    public boolean isMainTrack;

    /**
     * Indexed in parallel with tabIcons; updateTabs overwrites entry 1 with either the
     * trim-and-crop label or the crop label.
     */
    public static final int[] tabTitles = {R.string.replace, R.string.trim_and_crop, R.string.volume};
    public static final int[] tabIcons = {R.drawable.edit_icon_replace2, R.drawable.edit_icon_trim_crop, R.drawable.edit_icon_volume};

    public interface OnChangeListener {
    }

    public ClipEditPanel(EditTemplateActivity activity, ClipResBean clip, int clipPosition) {
        super(activity);
        this.clip = clip;
        this.clipPosition = clipPosition;
    }

    @Override
    public final void createView(ViewGroup content) {
        if (activity == null || content == null) return;
        View view = activity.getLayoutInflater().inflate(R.layout.threedimen_panel_clip_edit, content, false);
        // Tracks which view is being looked up, so the exception at the end names whichever
        // required view was absent.
        int missingId = R.id.rv_edit_tab;
        RecyclerView rvEditTab = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_edit_tab);
        if (rvEditTab != null) {
            missingId = R.id.tv_cancel_clip_edit;
            View tvCancel = (TextView) ViewFinder.findChildViewById(view, R.id.tv_cancel_clip_edit);
            if (tvCancel != null) {
                binding = new ClipEditBinding((FrameLayout) view, rvEditTab, tvCancel, 8);
                tvCancel.setOnClickListener(new ClickDispatcher(this, 21));

                tabAdapter = new ImageTextAdapter();
                updateTabs();
                tabAdapter.pendingItems = new ActionDispatcher(this, 3);
                ((RecyclerView) binding.listView).setAdapter(tabAdapter);
                ((RecyclerView) binding.listView).setLayoutManager(new LLinearLayoutManager(activity, RecyclerView.HORIZONTAL));

                // Hides the activity's controls and passes this clip to the player's updateRange
                // while the panel is open.
                activity.setControlsVisible(false);
                if (activity.player != null) {
                    activity.player.updateRange(clip);
                }

                attachTo(content);
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 2 with an OK result and data. It uses only the first selected
        // path and always sets the media type to IMAGE.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            var paths = data.getStringArrayListExtra("template_select_media_path_list");
            if (!paths.isEmpty()) {
                var path = paths.get(0);
                var type = MediaType.IMAGE;
                if (clip != null) {
                    // A clip that needs a cutout is replaced in a background task named
                    // replaceResPath, with the wait screen shown in the meantime.
                    if (clip.isShouldCutout()) {
                        activity.setWaitScreen(true);
                        var taskRunnable = new TaskRunnable(this, path, type, 10);
                        var runnable = new app.tasks2.TaskRunnable("replaceResPath", taskRunnable, 11);
                        TaskRunner.executor.execute(runnable);
                    } else {
                        clip.resInfo.resPath = path;
                        clip.resInfo.cutoutMaskPath = "";
                        clip.resInfo.clipMediaType = type;

                        if (listener != null) {
                            var position = clipPosition;
                            final RecyclerView.Adapter<?> adapter = ((ClipShowPanel) ((CallbackRouter) listener).target).adapter;

                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                        }
                        var clip = this.clip;
                        // Animated reload, so completion waits on loadLatch; ClipAction mode 0
                        // then rebuilds the tabs, since the crop label depends on the new media
                        // type.
                        updateClipRes(clip, clip.getFirstVisualTime(), new ClipAction(this, 0), true);
                    }
                }
            }
        }
    }

    public static void refreshEditor(ClipEditPanel panel) {
        if (panel.activity != null) {
            panel.activity.startPlayer();
        }
    }

    @Override
    public final void release() {
        // The activity is cleared before the latch is counted down, so a ClipUpdateRunnable freed
        // from its wait finds no activity and skips the player work.
        activity = null;
        if (loadLatch != null) {
            loadLatch.countDown();
        }
        clip = null;
        clipPosition = 0;
        binding = null;
        listener = null;
        tabAdapter = null;
    }

    @Override
    public final int getHeight() {
        return SystemUtils.dpToPx(195.0F);
    }

    @Override
    public final View getView() {
        return binding == null ? null : binding.getRoot();
    }

    // Main-track clips offer "replace"; the volume tab is shown only for clips with audio
    public final void updateTabs() {
        ImageTextAdapter adapter = tabAdapter;
        if (adapter == null) return;
        if (clip != null) {
            var titles = tabTitles;
            // Writes into the static tabTitles array, so this label is shared by every panel until
            // the next call. Video gets trim and crop; other types get crop.
            titles[1] = clip.resInfo.clipMediaType == MediaType.VIDEO ? R.string.trim_and_crop : R.string.crop;
            if (isMainTrack) {
                if (clip.resInfo.hasAudio) {
                    adapter.setData(tabIcons, titles);
                } else {
                    var icons = new int[]{tabIcons[0], tabIcons[1]};
                    var names = new int[]{titles[0], titles[1]};
                    adapter.setData(icons, names);
                }
            } else {
                // For a clip off the main track, tabs are trim/crop then volume when it has audio,
                // otherwise trim/crop alone.
                if (clip.resInfo.hasAudio) {
                    var icons = new int[]{tabIcons[1], tabIcons[2]};
                    var names = new int[]{titles[1], titles[2]};
                    adapter.setData(icons, names);
                } else {
                    adapter.setData(new int[]{tabIcons[1]}, new int[]{titles[1]});
                }
            }
        }
    }

    public final void updateClipRes(ClipResBean clip, long time, Runnable callback, boolean animate) {
        // Returns without a player, and the callback then never runs.
        if (activity == null || activity.player == null) return;
        if (animate) {
            loadLatch = new CountDownLatch(1);
            activity.player.renderState = new EventRouter(this, 17);
        }
        activity.setWaitScreen(true);
        activity.uiSeekToTime(time);
        var player = activity.player;
        var resID = clip.getResID();
        var task = new ClipUpdateTask(this, animate, time, callback);
        Objects.requireNonNull(player);
        // Queues, on the player's GL thread with code 102, a job for the clip's resource ID that
        // carries ClipUpdateTask to continue the chain.
        player.runOnGlThread(102, new TaskRunnable(player, resID, task, 23));
    }
}
