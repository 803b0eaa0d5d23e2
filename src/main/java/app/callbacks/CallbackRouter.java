/*
 * Routes callbacks from many listener interfaces to one target object, with the integer kind fixed
 * at construction choosing which target class and branch each method uses. Every method casts
 * target to the class it expects, so a kind paired with the wrong target fails with
 * ClassCastException at the first event. The largest path is onThumbsReady. For most kinds it
 * swaps a new thumbnail batch into an activity's current list, gives each child of a thumbnail
 * strip the thumb for its time slot, and then recycles the previous batch. For a SegmentView it
 * rebuilds pooled thumb views over the visible pixel range instead. The other methods forward
 * single events such as export cancels, latch countdowns, album switches, volume and intensity
 * changes, and decoded frame times, reading and writing the targets' fields directly.
 */
package app.callbacks;

import android.app.Dialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.adapter.MediaFolderAdapter;
import app.adapter.SoundCategoryAdapter;
import app.adapter.SoundListAdapter;
import app.adapter.VideoListAdapter;
import appcontext.AppContextHolder;
import app.template.audio.VolumeEditPanel;
import blur.BitmapsReadyCheck;
import app.task3.CameraTaskRunnable;
import app.clicks.AppUtils;
import bravinix.ClipEditPanel;
import bravinix.ClipTask;
import app.dialog.ConvertingProgressDialog;
import app.dialog.PreviewIntensityDialog;
import app.dialog.QuitConfirmDialog;
import app.dialog.TranscodeDialog;
import app.dialog.VideoCacheDialog;
import app.dispatch2.EventRouter;
import app.norvorix.export.BitmapReadyChecker;
import androidx.core.util.Consumer;
import app.pay.goods.GoodsAdapter;
import video.highlight.BaseMaterialLayer;
import layer.Container;
import app.bramevik.RenderFilter;
import media.MediaMetadata;
import app.motionblur.FrameRenderTask;
import app.motionblur.FlowPlayer;
import app.player2.SimpleVideoPlayer;
import search.SearchInputHolder;
import app.timeline4.SegmentView;
import app.timeline4.ThumbPool;
import app.timeline4.ThumbView;
import app.speed.SpeedAdjustRunnable;
import app.task2.SwitchTask;
import app.tasks2.ProjectExporter;
import app.tasks2.TimelineSyncer;
import gammamath.Strings;
import texture.ManagedSurfaceTexture;
import texture.YuvDecoder;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import app.timeline3.ThumbnailView;
import app.media.transcode.ExportTaskHandler;
import app.thumb.KvStore;
import app.thumb.TaskRunner;
import app.video3.VideoDecoder;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TutorialAdapter;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.splash.SplashVideoPager;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.templatemediaselector.AlbumAdapter;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoAdapter;
import com.weltetec.garlator.activity.test.TestAdapter;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.compatibility.view.CMSelectAlbumView;
import com.weltetec.garlator.test.VideoConvertPreviewTestActivity;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.SimpleVideoView;
import com.prilaren.audio.SoundInfo;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import app.loading.LoadCallback;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

// One listener object for many screens; "kind" selects the target type and branch.
public final class CallbackRouter implements Consumer, GoodsAdapter.OnGoodsSelectedListener,
        ChooseIntensitySeekBarView.IntensityListener, ClipLoader.ThumbCallback,
        ChooseResolutionSeekBarView.ResolutionListener, QuitConfirmDialog.QuitConfirmListener,
        VideoCacheDialog.Callback, TutorialAdapter.TutorialListener,
        ConvertingProgressDialog.ConvertingCancelListener, MediaFolderAdapter.FolderSelectListener,
        SimpleVideoView.OnPreparedListener, SoundCategoryAdapter.CategoryClickListener,
        SoundListAdapter.SoundChangeListener, VolumeEditPanel.VolumeChangeListener,
        ClipEditPanel.OnChangeListener, AlbumAdapter.AlbumSelectListener, TestAdapter.Listener,
        CMSelectAlbumView.AlbumSelectListener, TranscodeDialog.TranscodeListener,
        YuvDecoder.FrameCallback, VideoDecoder.FrameListener, LoadCallback {

    /**
     * Selects the branch inside methods that test it: 3, 5, 19, 22 and 23 in onThumbsReady; 0 in
     * accept; 7 in onExitConfirmed; 8 in onCancel; 12 in onFolderSelected. Any other value falls
     * to each method's final else branch. Methods that never test kind cast target directly.
     */
    public final int kind;
    /**
     * Receiver of every forwarded event; its runtime class must match the cast used by whichever
     * method and kind is invoked.
     */
    public final Object target;

    /**
     * No checking happens here, so a mismatched target and kind only shows up when a callback
     * runs.
     */
    public CallbackRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each branch handles one target class. The last else catches every kind not tested above, so
     * an unknown kind is treated as the preview test activity.
     */
    @Override
    public final void onThumbsReady(List list) {
        int type = this.kind;
        // Used only by the kind 19 branch, as a cursor into the segment's views that carries over
        // from one thumb of the batch to the next.
        int viewIndex = 0;
        if (type == 3) {
            BasicBlurActivity basicBlurActivity = (BasicBlurActivity) this.target;
            int requestCode = BasicBlurActivity.ZERO_VALUE;
            Objects.requireNonNull(basicBlurActivity);
            AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 0));
            // An empty batch keeps the current list, so the strip is redrawn from the previous
            // thumbs and nothing new is queued for recycling. Otherwise the old current thumbs
            // move to pendingThumbnails. They are recycled only at the end, after every child view
            // has been pointed at a thumb from the new list.
            if (!list.isEmpty()) {
                basicBlurActivity.pendingThumbnails.addAll(basicBlurActivity.pendingFrames);
                basicBlurActivity.pendingFrames.clear();
                basicBlurActivity.pendingFrames.addAll(list);
            }
            int childCount = basicBlurActivity.binding.actionBar.getChildCount();
            MediaMetadata mediaMetadata = basicBlurActivity.cutConfig.callback;
            if (!basicBlurActivity.pendingFrames.isEmpty() && childCount > 0 && mediaMetadata != null) {
                // The begin/end span is split evenly across the strip's children, and childCount >
                // 0 rules out division by zero. With beginTime 0, endTime 10,000,000 and 5
                // children, the interval is 2,000,000 and the slots fall at 0, 2M, 4M, 6M and 8M.
                long interval = (basicBlurActivity.endTime - basicBlurActivity.beginTime) / childCount;
                for (int child = 0; child < childCount; child++) {
                    long slotTime = child * interval;
                    Thumb thumb = null;
                    // First thumb later than the slot time, else the last one
                    if (!basicBlurActivity.pendingFrames.isEmpty()) {
                        // The last element is taken without comparing its time. With thumbs at 0,
                        // 1.5M and 3M, slot 0 skips the thumb at 0 because it is not strictly
                        // later and picks 1.5M. Slot 2M walks on to the last thumb and picks 3M,
                        // as do all later slots.
                        int index = 0;
                        while (true) {
                            if (index >= basicBlurActivity.pendingFrames.size()) {
                                ArrayList frames = basicBlurActivity.pendingFrames;
                                thumb = (Thumb) frames.get(frames.size() - 1);
                                break;
                            }
                            int next = index + 1;
                            if (next >= basicBlurActivity.pendingFrames.size()) {
                                thumb = basicBlurActivity.pendingFrames.get(index);
                                break;
                            }
                            thumb = basicBlurActivity.pendingFrames.get(index);
                            if (thumb.realTime > slotTime) {
                                break;
                            }
                            index = next;
                        }
                    }
                    if (thumb != null) {
                        ((ThumbnailView) basicBlurActivity.binding.actionBar.getChildAt(child)).setThumb(thumb);
                    }
                }
            }
            // If the manager is missing or not initialized, the old thumbs are dropped without
            // being recycled. The list is cleared in both cases so the next batch cannot recycle
            // them a second time.
            if (!basicBlurActivity.pendingThumbnails.isEmpty()) {
                ThumbManager thumbManager = basicBlurActivity.taskExecutor;
                if (thumbManager != null && thumbManager.isInitialized()) {
                    for (Thumb thumb : basicBlurActivity.pendingThumbnails) {
                        basicBlurActivity.taskExecutor.recycleThumb(thumb);
                    }
                }
                basicBlurActivity.pendingThumbnails.clear();
            }
        } else if (type == 5) {
            // Same swap, slot and recycle steps as kind 3, but on the thumbnailBar strip with
            // thumbList as current and extraThumbList as the recycle queue.
            CutActivity cutActivity = (CutActivity) this.target;
            int requestCode = CutActivity.DEFAULT_STATE;
            Objects.requireNonNull(cutActivity);
            AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 1));
            if (!list.isEmpty()) {
                cutActivity.extraThumbList.addAll(cutActivity.thumbList);
                cutActivity.thumbList.clear();
                cutActivity.thumbList.addAll(list);
            }
            int childCount = cutActivity.binding.thumbnailBar.getChildCount();
            MediaMetadata mediaMetadata = cutActivity.metadata;
            if (!cutActivity.thumbList.isEmpty() && childCount > 0 && mediaMetadata != null) {
                // Slots span the whole media duration, and the integer division truncates. For
                // example, 10,000,000 us over 3 children gives an interval of 3,333,333 and slots
                // at 0, 3,333,333 and 6,666,666.
                long interval = mediaMetadata.durationUs / childCount;
                for (int child = 0; child < childCount; child++) {
                    long slotTime = child * interval;
                    Thumb thumb = null;
                    if (!cutActivity.thumbList.isEmpty()) {
                        int index = 0;
                        while (true) {
                            if (index >= cutActivity.thumbList.size()) {
                                ArrayList thumbs = cutActivity.thumbList;
                                thumb = (Thumb) thumbs.get(thumbs.size() - 1);
                                break;
                            }
                            int next = index + 1;
                            if (next >= cutActivity.thumbList.size()) {
                                thumb = cutActivity.thumbList.get(index);
                                break;
                            }
                            thumb = cutActivity.thumbList.get(index);
                            if (thumb.realTime > slotTime) {
                                break;
                            }
                            index = next;
                        }
                    }
                    if (thumb != null) {
                        ((ThumbnailView) cutActivity.binding.thumbnailBar.getChildAt(child)).setThumb(thumb);
                    }
                }
            }
            if (!cutActivity.extraThumbList.isEmpty()) {
                ThumbManager thumbManager = cutActivity.thumbManager;
                if (thumbManager != null && thumbManager.isInitialized()) {
                    for (Thumb thumb : cutActivity.extraThumbList) {
                        cutActivity.thumbManager.recycleThumb(thumb);
                    }
                }
                cutActivity.extraThumbList.clear();
            }
        } else if (type == 19) {
            // Unlike the other branches, the previous batch is recycled before any view is filled.
            // A null thumbManager skips recycling, but pendingThumbs is still cleared.
            SegmentView segmentView = (SegmentView) this.target;
            if (segmentView.thumbManager != null) {
                for (Thumb thumb : (ArrayList<Thumb>) segmentView.pendingThumbs) {
                    segmentView.thumbManager.recycleThumb(thumb);
                }
            }
            segmentView.pendingThumbs.clear();
            // Runs only when the segment has resource info and is not already loaded; otherwise
            // the new batch is neither shown nor kept.
            if (segmentView.resInfo != null && !segmentView.loaded) {
                // These are sentinels. With no view kept, minStart stays MAX_VALUE and end comes
                // out as -THUMB_WIDTH, which triggers the seeding below.
                int maxStart = -SegmentView.THUMB_WIDTH * 2;
                // This list is pruned in the loop below, and the fill loops further down index
                // into it by position.
                List<ThumbView> thumbsForSegment = ThumbPool.getInstance().getThumbsForSegment(segmentView.segmentIndex);
                Iterator<ThumbView> iterator = thumbsForSegment.iterator();
                int minStart = Integer.MAX_VALUE;
                // Keep views inside the visible range, recycle the rest
                while (iterator.hasNext()) {
                    ThumbView next = iterator.next();
                    int marginStart = ((ViewGroup.MarginLayoutParams) next.getLayoutParams()).getMarginStart();
                    // The visible range is half-open. With leftOffset 0, rightOffset 300 and width
                    // 100, views at 0, 100 and 200 are kept, while a view at 300 or at -100 goes
                    // back to the pool.
                    if (marginStart >= segmentView.leftOffset && marginStart < segmentView.rightOffset) {
                        minStart = Math.min(minStart, marginStart);
                        maxStart = Math.max(maxStart, marginStart);
                        continue;
                    }
                    ThumbPool.getInstance().recycle(next);
                    iterator.remove();
                }
                // One step past the rightmost kept view: with kept views at 0 to 200 and width
                // 100, end is 300, where the right-side fill starts.
                int end = maxStart + SegmentView.THUMB_WIDTH;
                // With no view kept, both cursors start at leftOffset, so the left-side loop adds
                // nothing and the right-side loop fills from leftOffset.
                if (minStart == Integer.MAX_VALUE && end < 0) {
                    minStart = segmentView.leftOffset;
                    end = minStart;
                }
                // Steps left one width at a time, adding views at the front, until the leftmost
                // start reaches leftOffset. With minStart 200 and leftOffset 0, views are added at
                // 100 and then 0. With minStart 150, views are added at 50 and then -50, so the
                // last one can start left of leftOffset.
                while (minStart > segmentView.leftOffset) {
                    minStart -= SegmentView.THUMB_WIDTH;
                    segmentView.addThumb(minStart, true);
                }
                // Views are appended until rightOffset, so together with the kept views the range
                // is covered at THUMB_WIDTH spacing.
                for (; end < segmentView.rightOffset; end += SegmentView.THUMB_WIDTH) {
                    // With end 300 and rightOffset 450, views are added at 300 and 400, and the
                    // loop stops at 500.
                    segmentView.addThumb(end, false);
                }
                // This assumes list is sorted by realTime and thumbsForSegment runs left to right
                // at leftOffset + i*THUMB_WIDTH. Each view takes the first thumb whose pixel offset
                // is at or past its position. With usPerPx 1000, step 100 and leftOffset 0, a
                // thumb at 150000 us lands at 150 px and fills the views at 0 and 100, while the
                // view at 200 waits for a later thumb.
                for (Thumb thumb : (List<Thumb>) list) {
                    // Converts the thumb's time in microseconds to a pixel offset by integer
                    // division; 150000 us at 1000 us per pixel gives 150.
                    int thumbOffset = (int) (thumb.realTime / segmentView.usPerPx);
                    while (true) {
                        // Because viewIndex only grows, each view is assigned at most once in this
                        // pass. The size check stops the loop once every view has a thumb.
                        if (SegmentView.THUMB_WIDTH * viewIndex + segmentView.leftOffset > thumbOffset || viewIndex >= thumbsForSegment.size()) {
                            break;
                        }
                        thumbsForSegment.get(viewIndex).setThumb(thumb);
                        viewIndex++;
                    }
                }
                // Views to the right of the last thumb's offset get the last thumb so none stays
                // blank; an empty batch leaves them as they were.
                if (list.size() > 0) {
                    Thumb lastThumb = (Thumb) list.get(list.size() - 1);
                    for (; viewIndex < thumbsForSegment.size(); viewIndex++) {
                        thumbsForSegment.get(viewIndex).setThumb(lastThumb);
                    }
                }
                // The batch is kept so the next call recycles it at its start.
                segmentView.pendingThumbs.addAll(list);
            }
        } else if (type == 22) {
            // Same steps as kind 3 on the strip held in binding.eighthDivider, with frameTasks as
            // current and thumbnailTasks as the recycle queue. Slots span videoInfo.durationUs,
            // and a null videoInfo skips the layout but not the recycling.
            VideoConvertCutActivity videoConvertCutActivity = (VideoConvertCutActivity) this.target;
            int requestCode = VideoConvertCutActivity.NO_ACTION;
            Objects.requireNonNull(videoConvertCutActivity);
            AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 4));
            if (!list.isEmpty()) {
                videoConvertCutActivity.thumbnailTasks.addAll(videoConvertCutActivity.frameTasks);
                videoConvertCutActivity.frameTasks.clear();
                videoConvertCutActivity.frameTasks.addAll(list);
            }
            int childCount = ((LinearLayout) videoConvertCutActivity.binding.eighthDivider).getChildCount();
            if (!videoConvertCutActivity.frameTasks.isEmpty() && childCount > 0) {
                MediaMetadata videoInfo = videoConvertCutActivity.videoInfo;
                if (videoInfo != null) {
                    long interval = videoInfo.durationUs / childCount;
                    for (int child = 0; child < childCount; child++) {
                        long slotTime = child * interval;
                        Thumb thumb = null;
                        if (!videoConvertCutActivity.frameTasks.isEmpty()) {
                            int index = 0;
                            while (true) {
                                if (index >= videoConvertCutActivity.frameTasks.size()) {
                                    ArrayList frames = videoConvertCutActivity.frameTasks;
                                    thumb = (Thumb) frames.get(frames.size() - 1);
                                    break;
                                }
                                int next = index + 1;
                                if (next >= videoConvertCutActivity.frameTasks.size()) {
                                    thumb = videoConvertCutActivity.frameTasks.get(index);
                                    break;
                                }
                                thumb = videoConvertCutActivity.frameTasks.get(index);
                                if (thumb.realTime > slotTime) {
                                    break;
                                }
                                index = next;
                            }
                        }
                        if (thumb != null) {
                            ((ThumbnailView) ((LinearLayout) videoConvertCutActivity.binding.eighthDivider).getChildAt(child)).setThumb(thumb);
                        }
                    }
                }
            }
            if (!videoConvertCutActivity.thumbnailTasks.isEmpty()) {
                ThumbManager thumbManager = videoConvertCutActivity.thumbnailLoader;
                if (thumbManager != null && thumbManager.isInitialized()) {
                    for (Thumb thumb : videoConvertCutActivity.thumbnailTasks) {
                        videoConvertCutActivity.thumbnailLoader.recycleThumb(thumb);
                    }
                }
                videoConvertCutActivity.thumbnailTasks.clear();
            }
        } else if (type == 23) {
            // Same steps as kind 5 on controlsLayout, with primaryThumbs as current and
            // secondaryThumbs as the recycle queue, and with a BitmapReadyChecker passed to the
            // check.
            CMCutActivity cMCutActivity = (CMCutActivity) this.target;
            int requestCode = CMCutActivity.DEFAULT_INDEX;
            Objects.requireNonNull(cMCutActivity);
            AppUtils.checkCondition(null, new BitmapReadyChecker(list, 1));
            if (!list.isEmpty()) {
                cMCutActivity.secondaryThumbs.addAll(cMCutActivity.primaryThumbs);
                cMCutActivity.primaryThumbs.clear();
                cMCutActivity.primaryThumbs.addAll(list);
            }
            int childCount = cMCutActivity.binding.controlsLayout.getChildCount();
            MediaMetadata mediaItem = cMCutActivity.mediaItem;
            if (!cMCutActivity.primaryThumbs.isEmpty() && childCount > 0 && mediaItem != null) {
                long interval = mediaItem.durationUs / childCount;
                for (int child = 0; child < childCount; child++) {
                    long slotTime = child * interval;
                    Thumb thumb = null;
                    if (!cMCutActivity.primaryThumbs.isEmpty()) {
                        int index = 0;
                        while (true) {
                            if (index >= cMCutActivity.primaryThumbs.size()) {
                                ArrayList thumbs = cMCutActivity.primaryThumbs;
                                thumb = (Thumb) thumbs.get(thumbs.size() - 1);
                                break;
                            }
                            int next = index + 1;
                            if (next >= cMCutActivity.primaryThumbs.size()) {
                                thumb = cMCutActivity.primaryThumbs.get(index);
                                break;
                            }
                            thumb = cMCutActivity.primaryThumbs.get(index);
                            if (thumb.realTime > slotTime) {
                                break;
                            }
                            index = next;
                        }
                    }
                    if (thumb != null) {
                        ((ThumbnailView) cMCutActivity.binding.controlsLayout.getChildAt(child)).setThumb(thumb);
                    }
                }
            }
            if (!cMCutActivity.secondaryThumbs.isEmpty()) {
                ThumbManager thumbManager = cMCutActivity.thumbManager;
                if (thumbManager != null && thumbManager.isInitialized()) {
                    for (Thumb thumb : cMCutActivity.secondaryThumbs) {
                        cMCutActivity.thumbManager.recycleThumb(thumb);
                    }
                }
                cMCutActivity.secondaryThumbs.clear();
            }
        } else {
            // Handles every kind not matched above: thumbnailsA is current, thumbnailsB is the
            // recycle queue, and executor recycles the old thumbs.
            VideoConvertPreviewTestActivity videoConvertPreviewTestActivity = (VideoConvertPreviewTestActivity) this.target;
            int requestCode = VideoConvertPreviewTestActivity.ZERO_VALUE;
            Objects.requireNonNull(videoConvertPreviewTestActivity);
            AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 6));
            if (!list.isEmpty()) {
                videoConvertPreviewTestActivity.thumbnailsB.addAll(videoConvertPreviewTestActivity.thumbnailsA);
                videoConvertPreviewTestActivity.thumbnailsA.clear();
                videoConvertPreviewTestActivity.thumbnailsA.addAll(list);
            }
            int childCount = videoConvertPreviewTestActivity.binding.controlsLayout.getChildCount();
            if (!videoConvertPreviewTestActivity.thumbnailsA.isEmpty() && childCount > 0) {
                MediaMetadata video = videoConvertPreviewTestActivity.video;
                if (video != null) {
                    long interval = video.durationUs / childCount;
                    for (int child = 0; child < childCount; child++) {
                        long slotTime = child * interval;
                        Thumb thumb = null;
                        if (!videoConvertPreviewTestActivity.thumbnailsA.isEmpty()) {
                            int index = 0;
                            while (true) {
                                if (index >= videoConvertPreviewTestActivity.thumbnailsA.size()) {
                                    ArrayList thumbs = videoConvertPreviewTestActivity.thumbnailsA;
                                    thumb = (Thumb) thumbs.get(thumbs.size() - 1);
                                    break;
                                }
                                int next = index + 1;
                                if (next >= videoConvertPreviewTestActivity.thumbnailsA.size()) {
                                    thumb = (Thumb) videoConvertPreviewTestActivity.thumbnailsA.get(index);
                                    break;
                                }
                                thumb = (Thumb) videoConvertPreviewTestActivity.thumbnailsA.get(index);
                                if (thumb.realTime > slotTime) {
                                    break;
                                }
                                index = next;
                            }
                        }
                        if (thumb != null) {
                            ((ThumbnailView) videoConvertPreviewTestActivity.binding.controlsLayout.getChildAt(child)).setThumb(thumb);
                        }
                    }
                }
            }
            if (!videoConvertPreviewTestActivity.thumbnailsB.isEmpty()) {
                ThumbManager thumbManager = videoConvertPreviewTestActivity.executor;
                if (thumbManager != null && thumbManager.isInitialized()) {
                    for (Thumb thumb : (ArrayList<Thumb>) videoConvertPreviewTestActivity.thumbnailsB) {
                        videoConvertPreviewTestActivity.executor.recycleThumb(thumb);
                    }
                }
                videoConvertPreviewTestActivity.thumbnailsB.clear();
            }
        }
    }

    /**
     * Kind 0 releases material filters on a ClipRenderer. Every other kind treats the value as a
     * list of highlight layers to detach from a TimelineSyncer.
     */
    @Override
    public final void accept(Object value) {
        if (this.kind == 0) {
            ClipRenderer clipRenderer = (ClipRenderer) this.target;
            Map map = (Map) value;
            // Each clip layer that has a material gets its filter released, and both material and
            // source are nulled. Layers without a material are left as they are but still logged.
            // The log reports the milliseconds spent on each layer.
            for (BaseMaterialLayer materialLayer : clipRenderer.clips.values()) {
                long currentTimeMillis = System.currentTimeMillis();
                RenderFilter filter = materialLayer.material;
                if (filter != null) {
                    filter.release();
                    materialLayer.material = null;
                    materialLayer.source = null;
                }
                Log.e("MaterialHighLightFilter",
                        Strings.builder("aaaa: updateOnGlbTimeChanged: ")
                        .append(System.currentTimeMillis() - currentTimeMillis).toString());
            }
        } else {
            TimelineSyncer timelineSyncer = (TimelineSyncer) this.target;
            List list = (List) value;
            Objects.requireNonNull(timelineSyncer);
            for (HighlightLayer highlightLayer : (List<HighlightLayer>) list) {
                // Precondition: every layer in the list must be in effectIndexMap; a missing entry
                // makes intValue() throw NullPointerException. The stored index picks which clip
                // view holds the layer.
                int intValue = timelineSyncer.effectIndexMap.get(highlightLayer).intValue();
                ((Container) timelineSyncer.clipViews.get(intValue)).removeChild(highlightLayer);
                // The entry is removed only after the child is detached, so the map keeps tracking
                // just the layers still attached.
                timelineSyncer.effectIndexMap.remove(highlightLayer);
            }
        }
    }

    /**
     * Skipped entirely once the activity is finishing or destroyed. The code must be a non-null
     * Integer, because it is unboxed for the comparison with ExportResult.SUCCESS.
     */
    public final void onMergeFinished(Object data, Object code) {
        CameraActivity cameraActivity = (CameraActivity) this.target;
        Integer resultCode = (Integer) code;
        int requestCode = CameraActivity.REQUEST_CODE;
        if (!cameraActivity.isFinishing() && !cameraActivity.isDestroyed()) {
            if (resultCode.intValue() == ExportResult.SUCCESS) {
                Log.e(cameraActivity.TAG, "tryMergeVideo: ");
                TaskRunner.execute(new CameraTaskRunnable(cameraActivity, 2));
            } else {
                // On failure the merging flag is cleared and the loading dialog dismissed before
                // onMergeFailed runs. The success path leaves both untouched here.
                cameraActivity.isMerging = false;
                Dialog dialog = cameraActivity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                cameraActivity.onMergeFailed();
                TaskRunner.execute(new CameraTaskRunnable(cameraActivity, 1));
            }
        }
    }

    /**
     * Forwards the prepared player to the pager's static handler together with the pager itself.
     */
    @Override
    public final void onPrepared(SimpleVideoPlayer simpleVideoPlayer) {
        SplashVideoPager.handlePrepared((SplashVideoPager) this.target, simpleVideoPlayer);
    }

    /**
     * A null exporter makes this a no-op, so a cancel before any export has been created does
     * nothing.
     */
    @Override
    public final void onCancel2() {
        GlVideoExporter exportCallback = ((FrameRateActivity) this.target).exporter;
        if (exportCallback != null) {
            exportCallback.cancel();
        }
    }

    /**
     * Counts down the activity's init latch, so a thread blocked in await on it can continue once
     * the count reaches zero. A null latch is ignored.
     */
    @Override
    public final void onLoadComplete() {
        CountDownLatch countDownLatch = ((EditTemplateActivity) this.target).initLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * Kind 7 stops playback on the RaltaRio editor; any other kind stops it on the speed adjust
     * screen. Each passes its own follow-up task to stopPlayback.
     */
    @Override
    public final void onExitConfirmed() {
        if (this.kind == 7) {
            RaltaRioEditActivity raltaRioEditActivity = (RaltaRioEditActivity) this.target;
            int requestCode = RaltaRioEditActivity.REQUEST_CODE_AUDIO;
            Objects.requireNonNull(raltaRioEditActivity);
            raltaRioEditActivity.stopPlayback(new SwitchTask(raltaRioEditActivity, 6));
        } else {
            SpeedAdjustActivity speedAdjustActivity = (SpeedAdjustActivity) this.target;
            int requestCode = SpeedAdjustActivity.REQUEST_CODE_AUDIO;
            Objects.requireNonNull(speedAdjustActivity);
            speedAdjustActivity.stopPlayback(new SpeedAdjustRunnable(speedAdjustActivity, 1));
        }
    }

    /**
     * For kind 8, the isCancelled check means a ProjectExporter that already reports cancelled is
     * not cancelled again. Any other kind cancels an ExportTaskHandler, and a null target is
     * ignored.
     */
    @Override
    public final void onCancel() {
        if (this.kind == 8) {
            ExportCallback projectExporter = (ProjectExporter) this.target;
            int requestCode = RaltaRioEditActivity.REQUEST_CODE_AUDIO;
            if (!projectExporter.isCancelled()) {
                projectExporter.cancel();
            }
        } else {
            ExportTaskHandler exportTaskHandler = (ExportTaskHandler) this.target;
            int requestCode = CMMediaLoaderActivity.DEFAULT_VALUE;
            if (exportTaskHandler != null) {
                exportTaskHandler.cancel();
            }
        }
    }

    /**
     * The position indexes the activity's list of folder keys, so a position outside that list
     * throws IndexOutOfBoundsException. An empty key is shown with the default album name.
     */
    public final void onFolderSelected(int position) {
        if (this.kind == 12) {
            MediaLoaderActivity mediaLoaderActivity = (MediaLoaderActivity) this.target;
            mediaLoaderActivity.viewBinding.folderNameTV.setText(mediaLoaderActivity.selectedPaths.get(position).equals("") ? AppContextHolder.getDefaultAlbumName() : mediaLoaderActivity.selectedPaths.get(position));
            HashMap<String, List<PhoneMedia>> hashMap = mediaLoaderActivity.folderMediaMap;
            // Without the media map only the label changes, and the album picker stays open.
            if (hashMap != null) {
                List list = mediaLoaderActivity.mediaList = hashMap.get(mediaLoaderActivity.selectedPaths.get(position));
                VideoListAdapter videoListAdapter = mediaLoaderActivity.adapter;
                videoListAdapter.medias = list;
                // Thumbnail work queued for the previous list is cancelled before the adapter is
                // told to redraw with the new one.
                videoListAdapter.cancelThumbTasks();
                mediaLoaderActivity.adapter.notifyDataSetChanged();
                mediaLoaderActivity.viewBinding.vSelectAlbum.hide();
                mediaLoaderActivity.viewBinding.triangleIV.setSelected(false);
            }
        } else {
            CyvoNoSelectActivity cyvoNoSelectActivity = (CyvoNoSelectActivity) this.target;
            cyvoNoSelectActivity.binding.albumTitle.setText(cyvoNoSelectActivity.albumKeys.get(position).equals("") ? AppContextHolder.getDefaultAlbumName() : cyvoNoSelectActivity.albumKeys.get(position));
            // Records the chosen album on the activity, since the video and image lookups below
            // read selectedAlbum rather than the local.
            String folderName = cyvoNoSelectActivity.selectedAlbum = cyvoNoSelectActivity.albumKeys.get(position);
            CyvoNoAdapter mediaGridAdapter = cyvoNoSelectActivity.mediaAdapter;
            List<PhoneMedia> allList = cyvoNoSelectActivity.allMediaMap.get(folderName);
            List<PhoneMedia> videoList = cyvoNoSelectActivity.videoMediaMap.get(cyvoNoSelectActivity.selectedAlbum);
            List<PhoneMedia> imageList = cyvoNoSelectActivity.imageMediaMap.get(cyvoNoSelectActivity.selectedAlbum);
            // All three lists are replaced together so that the all, video and image tabs show the
            // same album.
            mediaGridAdapter.allMedia = allList;
            mediaGridAdapter.videoMedia = videoList;
            mediaGridAdapter.imageMedia = imageList;
            // The tab on show takes the new album's list.
            cyvoNoSelectActivity.switchTab(cyvoNoSelectActivity.currentTab, false, false, false);
            cyvoNoSelectActivity.binding.albumView.hide();
            cyvoNoSelectActivity.binding.albumArrow.setSelected(false);
        }
    }

    /**
     * Forwards the chosen sound to the holder's listener when one is set; otherwise the choice is
     * dropped.
     */
    @Override
    public final void onSoundChosen(SoundInfo soundInfo) {
        SearchInputHolder.Listener listener = ((SearchInputHolder) this.target).listener;
        if (listener != null) {
            listener.onSoundChosen(soundInfo);
        }
    }

    /**
     * Writes the volume into the current clip's resource info, then re-applies that clip at its
     * own start time. Without a clip the change is ignored.
     */
    @Override
    public final void onVolumeChanged(float volume) {
        ClipEditPanel clipEditPanel = (ClipEditPanel) this.target;
        ClipResBean clipResBean = clipEditPanel.clip;
        if (clipResBean != null) {
            clipResBean.resInfo.setVolume(volume);
            ClipResBean current = clipEditPanel.clip;
            clipEditPanel.updateClipRes(current, current.getStartTime(), new ClipTask(clipEditPanel, 0), false);
        }
    }

    /**
     * On the first call ever, stored under the KvStore flag, the dialog is shown with the
     * requested intensity and the intensity is not applied. Every later call applies it directly.
     */
    @Override
    public final void onIntensityChanged(int intensity) {
        AdavncedBlurActivity adavncedBlurActivity = (AdavncedBlurActivity) this.target;
        int requestCode = AdavncedBlurActivity.PLACEHOLDER_INDEX;
        Objects.requireNonNull(adavncedBlurActivity);
        // The preview dialog is shown only the first time
        if (!KvStore.getInstance().getBoolean("is_adavnced_preview_intensity_dialog_showed")) {
            // The dialog is created once and reused, with its listener wired to the activity
            // through an EventRouter of kind 4.
            if (adavncedBlurActivity.exportDialog == null) {
                adavncedBlurActivity.exportDialog = new PreviewIntensityDialog(adavncedBlurActivity);
                adavncedBlurActivity.exportDialog.listener = new EventRouter(adavncedBlurActivity, 4);
            }
            PreviewIntensityDialog previewIntensityDialog = adavncedBlurActivity.exportDialog;
            previewIntensityDialog.intensity = intensity;
            previewIntensityDialog.show();
            // The flag is written after show, so later intensity changes take the direct path.
            KvStore.getInstance().putBoolean("is_adavnced_preview_intensity_dialog_showed", true);
            return;
        }
        adavncedBlurActivity.setIntensity(intensity);
    }

    @Override
    public final void onResolutionChanged(int resolution) {
        DeflickerEditActivity deflickerEditActivity = (DeflickerEditActivity) this.target;
        deflickerEditActivity.resolution = resolution;
        deflickerEditActivity.applyResolution();
    }

    /**
     * A value of -1 in requestedTimeUs or rangeStartUs means unset. With requested 1000 and an
     * unset range, a frame at 2000 sets rangeStart to 2000 and both flags false. Then a frame at
     * 1500 sets requested to 1500 with renderFirst true. A frame at 3000 moves requested to 2000
     * and rangeStart to 3000 with rangeChanged true. A frame at 500 sets rangeStart to 1000 and
     * requested to 500, with both flags true.
     */
    @Override
    public final void onFrameAvailable(long time, ManagedSurfaceTexture surfaceTexture, int width, int height) {
        FlowPlayer motionBlurPlayer2 = (FlowPlayer) this.target;
        long lastTime = motionBlurPlayer2.requestedTimeUs;
        boolean rangeChanged = true;
        // Assigned on every path below; rangeChanged keeps its initial true only when the frame
        // lands after an existing range start.
        boolean renderFirst;
        // Keep lastTime and rangeStart ordered around the incoming frame time
        if (lastTime != -1L) {
            if (time < motionBlurPlayer2.requestedTimeUs) {
                motionBlurPlayer2.rangeStartUs = motionBlurPlayer2.requestedTimeUs;
                motionBlurPlayer2.requestedTimeUs = time;
                rangeChanged = true;
                renderFirst = true;
            } else if (motionBlurPlayer2.rangeStartUs == -1L) {
                motionBlurPlayer2.rangeStartUs = time;
                rangeChanged = false;
                renderFirst = false;
            } else if (time <= motionBlurPlayer2.rangeStartUs) {
                motionBlurPlayer2.requestedTimeUs = time;
                rangeChanged = false;
                renderFirst = true;
            } else {
                motionBlurPlayer2.requestedTimeUs = motionBlurPlayer2.rangeStartUs;
                motionBlurPlayer2.rangeStartUs = time;
                renderFirst = false;
            }
        } else {
            motionBlurPlayer2.requestedTimeUs = time;
            rangeChanged = false;
            renderFirst = true;
        }
        // The render runs on the player's flow thread with the flags chosen above, the texture and
        // the frame size, so this callback does no rendering itself.
        motionBlurPlayer2.flowThread.post(0, new FrameRenderTask(motionBlurPlayer2, rangeChanged, renderFirst, surfaceTexture, width, height, 0));
    }
}
