/*
 * Lets the user pick videos from a three-column grid with an album selector, then hands the first
 * chosen item to the cut screen, optionally shrinking oversized videos first. onCreate reads the
 * selection settings, builds the view binding, wires the adapters and click handlers, and starts a
 * background task behind a wait screen. When items are chosen, handleSelectedMedia checks their
 * size against the import limit and either opens the cut screen directly or transcodes the missing
 * resized copies one at a time through transcodeNext. The cut screen's OK result is passed back to
 * this activity's caller, and the settings are kept across recreation through the saved-state
 * bundle.
 */
package com.weltetec.garlator.compatibility.activity.mediaselector;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.view.CMSelectAlbumView;

import app.callbacks.CallbackRouter;
import app.enhance.ActionRunnable;
import app.thumb.ThumbnailTask;
import app.speed.update.ThreadUtils;
import app.media.ItemClickListener;
import app.media.UploadListener;
import app.media.KeyframeItem;
import app.media.ResizeFailureNotifier;
import app.media.ResizeProgressCallback;
import app.media.ImportResultCallback;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportRenderTask;
import app.media.transcode.ExportTaskHandler;
import app.dialog.TranscodeDialog;
import app.dialog.VideoInfoDialog;
import app.mediaselector.VideoAdapter;
import app.mediaselector.AlbumAdapter;
import app.promo.StoragePathManager;
import app.binding.SelectAlbumBinding;
import app.dispatch2.EventRouter;
import app.tasks.ClickHandler;
import app.tasks.BaseActivity;
import views.ViewLookup;

import gammamath.Strings;
import files.FileUtil;
import media.MediaType;
import media.MediaMetadata;
import media.video.AudioMixerPcmInput;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CMMediaLoaderActivity extends BaseActivity {
    public SelectAlbumBinding binding;
    public HashMap<String, List<KeyframeItem>> albumMap;
    /**
     * True unless selectionConfig.selectionMode is 2; copied into adapter.selectionMode, and when
     * false binding.checkIcon is made visible.
     */
    public boolean multiSelect;
    public List<KeyframeItem> mediaList;
    public VideoAdapter adapter;
    public ArrayList<String> pathList = new ArrayList<>();
    public ArrayList<String> albumKeys = new ArrayList<>();
    /**
     * The same list object is given to adapter.selectedVideos, so selections made in the adapter
     * are seen here without copying.
     */
    public ArrayList selectedItems;
    /**
     * Copied from the config; transcodeNext uses it to pick a bitrate factor of 0.3 when true and
     * 10 when false.
     */
    public boolean needTranscode;
    public CMMediaSelectionConfig selectionConfig;
    public VideoInfoDialog loadingDialog;
    /**
     * Index of the only item startCutActivity reads from the chosen list.
     */
    public static final int DEFAULT_VALUE = 0;

    private static final String TAG = "MediaLoaderActivity";

    /**
     * The config comes from the saved bundle after recreation, otherwise from the shared default
     * instance; with no config the activity finishes before any view or adapter exists.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            selectionConfig = (CMMediaSelectionConfig) savedInstanceState.getParcelable("EXTRA_SAVE_INSTANCE");
        } else {
            CMMediaSelectionConfig.logInstance();
            selectionConfig = CMMediaSelectionConfig.DefaultConfigHolder.INSTANCE;
        }
        if (selectionConfig == null) {
            finish();
            return;
        }
        Log.e(TAG, "onCreate: selectionConfig: " + selectionConfig.toString());
        View view = getLayoutInflater().inflate(R.layout.activity_cm_media_loader, null, false);
        // id of the view that is looked up, reported if it is missing
        int missingId = R.id.ad_layout;
        // Each lookup is nested inside the previous one and missingId is updated before it, so the
        // exception below names the first view that was not found.
        RelativeLayout adLayout = (RelativeLayout) ViewLookup.findChildViewById(view, R.id.ad_layout);
        if (adLayout != null) {
            missingId = R.id.folderNameTV;
            TextView folderNameTV = (TextView) ViewLookup.findChildViewById(view, R.id.folderNameTV);
            if (folderNameTV != null) {
                RelativeLayout rootLayout = (RelativeLayout) view;
                missingId = R.id.mediaRV;
                RecyclerView mediaRV = (RecyclerView) ViewLookup.findChildViewById(view, R.id.mediaRV);
                if (mediaRV != null) {
                    missingId = R.id.navBackRL;
                    ImageView navBackRL = (ImageView) ViewLookup.findChildViewById(view, R.id.navBackRL);
                    if (navBackRL != null) {
                        missingId = R.id.navDoneRL;
                        ImageView navDoneRL = (ImageView) ViewLookup.findChildViewById(view, R.id.navDoneRL);
                        if (navDoneRL != null) {
                            missingId = R.id.topColumnRL;
                            RelativeLayout topColumnRL = (RelativeLayout) ViewLookup.findChildViewById(view, R.id.topColumnRL);
                            if (topColumnRL != null) {
                                missingId = R.id.triangleIV;
                                ImageView triangleIV = (ImageView) ViewLookup.findChildViewById(view, R.id.triangleIV);
                                if (triangleIV != null) {
                                    missingId = R.id.vSelectAlbum;
                                    CMSelectAlbumView selectAlbumView = (CMSelectAlbumView) ViewLookup.findChildViewById(view, R.id.vSelectAlbum);
                                    if (selectAlbumView != null) {
                                        binding = new SelectAlbumBinding(rootLayout, adLayout, folderNameTV, rootLayout,
                                                mediaRV, navBackRL, navDoneRL, topColumnRL, triangleIV, selectAlbumView);
                                        setContentView(binding.getRoot());
                                        selectedItems = new ArrayList<>();
                                        // Example: selectionMode 2 gives single selection, any
                                        // other value gives multiple.
                                        multiSelect = selectionConfig.selectionMode != 2;
                                        needTranscode = selectionConfig.needTranscodeIF;
                                        mediaList = new ArrayList<>();
                                        adapter = new VideoAdapter(this);
                                        // Three columns per row.
                                        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                                        ((RecyclerView) binding.playIcon).setLayoutManager(layoutManager);
                                        ((RecyclerView) binding.playIcon).setAdapter(adapter);
                                        adapter.selectionMode = multiSelect;
                                        adapter.selectedVideos = selectedItems;

                                        if (!multiSelect) {
                                            binding.checkIcon.setVisibility(View.VISIBLE);
                                        }
                                        ((CMSelectAlbumView) binding.surfaceView).setOnAlbumSelectedListener(new EventRouter(this, 24));
                                        ((CMSelectAlbumView) binding.surfaceView).setAlbumRVListener(new CallbackRouter(this, 24));
                                        adapter.listener = new ItemClickListener(this);
                                        // One handler instance serves all five clickable views.
                                        ClickHandler clickHandler = new ClickHandler(this, 27);
                                        binding.titleLabel.setOnClickListener(clickHandler);
                                        ((ImageView) binding.seekHandle).setOnClickListener(clickHandler);
                                        binding.thumbnail.setOnClickListener(clickHandler);
                                        binding.footerLayout.setOnClickListener(clickHandler);
                                        binding.checkIcon.setOnClickListener(clickHandler);

                                        // The wait screen is shown before the background task is
                                        // queued, so it covers the time until that task's work is
                                        // done.
                                        setWaitScreen(true);
                                        ThreadUtils.execute(new app.dispatch3.ActionRunnable(this, 12));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always reports RESULT_CANCELED with an empty intent and closes, without passing to
        // the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Cancels and drops the pending thumbnail tasks of both the grid adapter and the album view's
     * adapter. The null checks matter because onCreate can finish before adapter or binding are
     * assigned.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            for (ThumbnailTask task : (Collection<ThumbnailTask>) adapter.thumbTasks.values()) {
                task.cancel(true);
            }
            adapter.thumbTasks.clear();
        }

        if (binding == null) {
            return;
        }
        CMSelectAlbumView albumView = (CMSelectAlbumView) binding.surfaceView;
        if (albumView != null) {
            AlbumAdapter albumAdapter = albumView.adapter;
            if (albumAdapter != null) {
                for (ThumbnailTask t : (Collection<ThumbnailTask>) albumAdapter.thumbTasks.values()) {
                    t.cancel(true);
                }
                albumAdapter.thumbTasks.clear();
            }
        }
    }

    /**
     * An item needs resizing when its width or height is above maxVideoImportSize; for example
     * with a limit of 1920, a 3840x2160 item sets shouldResize. With no such item the first item
     * opens the cut screen at its original path. Otherwise each item gets a resize path, and only
     * those whose file is not already there are transcoded.
     */
    public final void handleSelectedMedia(List<KeyframeItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        boolean shouldResize = false;
        // The loop does not stop at the first match; the outcome is the same either way.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).width > selectionConfig.maxVideoImportSize ||
                    list.get(i).height > selectionConfig.maxVideoImportSize) {
                shouldResize = true;
            }
        }

        if (shouldResize) {
            setWaitScreen(true);
            setWaitScreen(false);

            List<KeyframeItem> resizeList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                KeyframeItem item = list.get(i);
                // Example: displayName "clip.mp4" gives "ae_resize_video_clip.mp4"; with no
                // displayName the last segment of item.path is used instead.
                String resizePath = "ae_resize_video_" + (item.displayName == null ? new File(item.path).getName() : item.displayName);
                String dir = StoragePathManager.getInstance().getResizeDir() + "ae_resize_video_4k/";

                // Set on every item, including ones already resized, because startCutActivity
                // reads resizePath when it is called with false.
                item.resizePath = dir + resizePath;

                // An existing file is reused, so a repeat import of the same name skips
                // transcoding.
                if (!Strings.fileExists(item.resizePath)) {
                    resizeList.add(item);
                }
            }

            // Every resized copy already exists, so the cut screen opens on the resized path.
            if (resizeList.size() == 0) {
                startCutActivity(list, false);
            } else {
                ExportTaskHandler taskHandler = new ExportTaskHandler();
                // Shared with the finish runnable, along with the pending list and the full list,
                // across the sequential transcodes.
                AtomicInteger counter = new AtomicInteger();
                TranscodeDialog transcodeDialog = TranscodeDialog.newInstance();
                transcodeDialog.setCancelable(false);
                transcodeDialog.show(getSupportFragmentManager(), "optimize");
                transcodeDialog.listener = new CallbackRouter(taskHandler, 25);
                Runnable failure = new ResizeFailureNotifier(this, transcodeDialog, 0);
                Runnable finish = new ActionRunnable(this, counter, resizeList, transcodeDialog, list, 4);
                Runnable success = new ResizeFailureNotifier(this, transcodeDialog, 1);
                // Transcoding starts at index 0; the failure notifier, the counter-based finish
                // runnable and the success notifier are passed as runnable, finishCallback and
                // onFinish.
                transcodeNext(0, resizeList, failure, finish, success, transcodeDialog, taskHandler);
            }
        } else {
            startCutActivity(list, true);
        }
    }

    /**
     * Transcodes list[index] to its resizePath and does nothing once index equals the list size.
     * The index and list are handed to the progress and result callbacks. An empty path,
     * unreadable metadata or a failed file creation each report onResult(null) before anything is
     * started.
     */
    public final void transcodeNext(int index, List<KeyframeItem> list, Runnable runnable, Runnable finishCallback,
                               Runnable onFinish, TranscodeDialog dialog, ExportTaskHandler exportTaskHandler) {
        if (index == list.size()) {
            return;
        }
        KeyframeItem item = list.get(index);
        String path = item.resizePath;
        ResizeProgressCallback progressCallback = new ResizeProgressCallback(this, dialog, index, list);
        ImportResultCallback callback = new ImportResultCallback(this, onFinish, finishCallback, index, list,
                runnable, dialog, exportTaskHandler);
        if (TextUtils.isEmpty(path)) {
            callback.onResult(null);
            return;
        }
        // Metadata is read from the original path, not from the resize target.
        MediaMetadata mediaItem = new MediaMetadata(MediaType.VIDEO, item.path, item.path, 0);
        if (!mediaItem.isValid()) {
            callback.onResult(null);
            return;
        }

        // The handler is set up before the output file is created, so an IOException below returns
        // with the handler already prepared.
        exportTaskHandler.setup(new ExportRenderTask(mediaItem), new AudioMixerPcmInput(mediaItem, 0L, 0));
        try {
            FileUtil.createFile(path);
        } catch (IOException e) {
            callback.onResult(null);
            return;
        }

        ExportConfig exportConfig;
        float bitrateFactor;
        int outWidth;
        int outHeight;
        float aspectRatio = (float) mediaItem.getDisplayAspectRatio();
        // The longer side is capped at maxVideoImportSize when that is positive; a zero or
        // negative limit leaves the source size. Example: 3840x2160 with aspect 1.778 and a limit
        // of 1920 gives 1920x1080; 2160x3840 with aspect 0.5625 gives 1080x1920.
        int max = Math.max(mediaItem.getWidth(), mediaItem.getHeight());
        int maxVideoImportSize = selectionConfig.maxVideoImportSize;
        if (maxVideoImportSize > 0) {
            max = Math.min(max, maxVideoImportSize);
        }

        // An aspect of exactly 1.0 takes the else branch, giving a square max by max output.
        if (aspectRatio > 1.0f) {
            outWidth = max;
            outHeight = (int) (max / aspectRatio);
        } else {
            outHeight = max;
            outWidth = (int) (max * aspectRatio);
        }
        float f = (float) mediaItem.frameRate;
        // A missing or non-positive frame rate falls back to 30.
        if (f <= 0.0f) {
            f = 30.0f;
        }

        // Both branches build the same config and differ only in the bitrate factor.
        if (needTranscode) {
            bitrateFactor = 0.3F;
            exportConfig = ExportConfig.ExportConfigHelper.createCustomConfig(outWidth, outHeight, path, mediaItem.durationUs, f, bitrateFactor, mediaItem.hasAudio);
        } else {
            bitrateFactor = 10.0F;
            exportConfig = ExportConfig.ExportConfigHelper.createCustomConfig(outWidth, outHeight, path, mediaItem.durationUs, f, bitrateFactor, mediaItem.hasAudio);
        }

        // The listener wraps the progress callback and the result callback, so they are driven by
        // the export's progress and outcome.
        exportTaskHandler.start(exportConfig, new UploadListener(this, progressCallback, exportTaskHandler, path, callback));
    }

    /**
     * Only the first item is sent. When needTranscodeIF is true the original path is used,
     * otherwise the resized copy. The same flag, the minimum duration, the aspect-dialog setting
     * and the import limit go along as extras.
     */
    public final void startCutActivity(List<KeyframeItem> selectVideoList, boolean needTranscodeIF) {
        Intent intent2 = new Intent(this, CMCutActivity.class);
        KeyframeItem mediaResource = selectVideoList.get(DEFAULT_VALUE);
        intent2.putExtra("media_path", needTranscodeIF ? mediaResource.path : mediaResource.resizePath);
        intent2.putExtra("need_transcode", needTranscodeIF);
        intent2.putExtra("min_duration", selectionConfig.minDuration);
        intent2.putExtra("show_canvas_aspect_dialog", selectionConfig.showCanvasAspectDialog);
        intent2.putExtra("media_max_import_size", selectionConfig.maxVideoImportSize);
        // Request code 20; onActivityResult does not compare the request code.
        startActivityForResult(intent2, 20);
    }


    /**
     * Only RESULT_OK from the cut screen is sent back to this activity's caller, after which the
     * selector closes; any other result leaves it open.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            intent.putExtra("DEBUG_ORIGINAL_PATH", (String[]) null);
            setResult(resultCode, intent);
            finish();
        }
    }

    /**
     * Lets onCreate restore the same settings when the activity is recreated.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("EXTRA_SAVE_INSTANCE", selectionConfig);
    }
}
