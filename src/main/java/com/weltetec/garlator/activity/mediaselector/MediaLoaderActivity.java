/*
 * Runs a media picker screen. onCreate takes the selection settings from the saved state or from
 * the shared default instance, binds each view by hand, wires the album and click listeners and
 * starts a background load behind the wait screen. A chosen list either goes straight back to the
 * caller or has its first item copied on a background thread. A resolved path moves on through
 * openTargetWithPath, startCutActivity or transcodeAndReturn. Results come back through
 * onActivityResult: request code 20 is the cut screen and 100 is a system file pick. The settings
 * object is written to the saved state so that a recreated screen can read it back.
 */
package com.weltetec.garlator.activity.mediaselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.adapter.MediaFolderAdapter;
import app.adapter.VideoListAdapter;

import media.video.AudioSourcePcmInput;

import app.background.tasks.BackgroundTask;

import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;

import app.callbacks.CallbackRouter;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.manager.GGridLayoutManager;
import com.weltetec.garlator.view.SelectAlbumView;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.cut.CancelNotifier;
import app.cut.ResizeResultCallback;

import databinding.ActivityMediaLoaderBinding;

import app.dialog.OptimizeMediaFailedDialog;
import app.dialog.TranscodeDialog;
import app.dialog.VideoInfoDialog;
import app.dialog.VideoNotSupportDialog;
import app.dialog.WaitingDialog;

import app.dispatch2.EventRouter;

import files.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import media.MediaMetadata;
import media.MediaType;

import app.teltador.ExportProgressListener;
import app.teltador.MediaLoadTask;
import app.teltador.MediaSelectListener;

import playback.engine.SimpleVideoRender;

import app.task3.CallbackDispatcher;
import task.TaskRunnable;

import app.thumb.ActivityClassMap;
import thumb.ClickListener;
import app.thumb.ThumbnailTask;

import app.speed.update.AppUtils;
import app.speed.update.ThreadUtils;

import app.videoexport.ExportCallback;

import app.vip.VipStore;

public class MediaLoaderActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public ActivityMediaLoaderBinding viewBinding;
    /**
     * This is the same list object that onCreate hands to the adapter as selectedMedias, so picks
     * made through the adapter show up here.
     */
    public ArrayList selectedMedia;
    public VideoListAdapter adapter;
    /**
     * Set to true whenever selectionConfig.selectionMode is anything but 2. It is copied into
     * adapter.selectMode, and when it is false the done button is shown.
     */
    public boolean isCameraMode;
    /**
     * Holds the config's fromType, not its selectionMode. A value of 1 makes onMediaSelected
     * return the whole list as the result, and 0 shows the system-file button.
     */
    public int selectionMode;
    public List<PhoneMedia> mediaList;
    public HashMap<String, List<PhoneMedia>> folderMediaMap;
    public ArrayList<String> selectedPaths = new ArrayList<>();

    public WaitingDialog loadingDialog;

    public OptimizeMediaFailedDialog compressDialog;
    public VideoNotSupportDialog exportDialog;
    public VideoInfoDialog albumDialog;

    /**
     * If this is null, onCreate finishes at once. openTargetWithPath, startCutActivity and
     * transcodeAndReturn all read it, so it must be set before any of them runs.
     */
    public MediaSelectionConfig selectionConfig;

    /**
     * The path always travels as a one-element String array under media_path. When a target class
     * is mapped, this screen starts that class and stays open. Otherwise it finishes with
     * RESULT_OK.
     */
    public final void openTargetWithPath(String path) {
        // Open the configured target screen, or hand the path back to the caller
        Class target = ActivityClassMap.activityClasses.get(selectionConfig.targetClass);
        if (target != null) {
            Intent intent = new Intent(this, target);
            intent.putExtra("media_path", new String[]{path});
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("media_path", new String[]{path});
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Built on the first call and reused after that. It cannot be cancelled and uses the
     * full-screen style. getCompressDialog and getExportDialog follow the same pattern.
     */
    public final WaitingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog();
            loadingDialog.setCancelable(false);
            loadingDialog.setStyle(1, R.style.FullScreenDialog);
        }
        return loadingDialog;
    }

    /**
     * A null or empty name falls back to the file's own name, so "/sdcard/DCIM/a.mp4" gives
     * "a.mp4". The wait screen is switched on before the task is queued.
     */
    public final void copyMediaAsync(String path, String cname) {
        if (TextUtils.isEmpty(cname)) {
            cname = new File(path).getName();
        }
        setWaitScreen(true);
        ThreadUtils.execute(new TaskRunnable(this, path, (Object) cname, 4));
    }

    /**
     * A null or empty list does nothing. A non-null list must be an ArrayList, because the cast
     * throws ClassCastException for any other List type.
     */
    public final void onMediaSelected(List<PhoneMedia> medias) {
        if (medias != null) {
            ArrayList<PhoneMedia> mediaArray = (ArrayList<PhoneMedia>) medias;
            if (!mediaArray.isEmpty()) {
                // With mode 1 every picked item goes back as a parcelable list. Otherwise only the
                // first item is copied and the rest are ignored.
                if (this.selectionMode == 1) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("media_path", (ArrayList) medias);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    PhoneMedia first = mediaArray.get(0);
                    copyMediaAsync(first.path, first.displayName);
                }
            }
        }
    }

    /**
     * When ignoreWechat is true, outputPath replaces path as the media_path extra. Request code 20
     * ties the result to the first branch of onActivityResult.
     */
    public final void startCutActivity(String path, String outputPath, boolean needTranscode, boolean ignoreWechat) {
        Intent intent = new Intent(this, CutActivity.class);
        if (ignoreWechat) {
            path = outputPath;
        }
        intent.putExtra("media_path", path);
        intent.putExtra("need_transcode", needTranscode);
        intent.putExtra("min_duration", selectionConfig.minDuration);
        // A caller that set no limit leaves maxDuration at 0: the cut screen then has none.
        if (selectionConfig.maxDuration > 0) {
            intent.putExtra("max_duration", selectionConfig.maxDuration);
        }
        intent.putExtra("show_canvas_aspect_dialog", selectionConfig.showCanvasAspectDialog);
        intent.putExtra("media_max_import_size", selectionConfig.maxVideoImportSize);
        intent.putExtra("is_show_open_compatibility_tip", selectionConfig.isShowCmTip);
        startActivityForResult(intent, 20);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then re-encodes srcVideoPath into
     * outputVideoPath. Each early failure calls callback.accept(null) after the dialog is already
     * showing. The dialog's cancel listener is bound to the same exportManager that runs the
     * export.
     */
    public final void transcodeAndReturn(String srcVideoPath, String outputVideoPath) {
        ExportCallback exportManager = new ExportCallback();
        TranscodeDialog dialog = TranscodeDialog.newInstance();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "optimize");
        dialog.listener = new CancelNotifier(exportManager, 1);
        CallbackDispatcher dispatcher = new CallbackDispatcher(this, dialog, 2);
        ResizeResultCallback callback = new ResizeResultCallback(this, dialog, srcVideoPath, outputVideoPath, 1);

        // An empty source or output path reports failure without reading any media.
        if (TextUtils.isEmpty(srcVideoPath) || TextUtils.isEmpty(outputVideoPath)) {
            callback.accept(null);
            return;
        }

        MediaMetadata srcInfo = new MediaMetadata(MediaType.VIDEO, srcVideoPath, srcVideoPath, 0);
        // Both unreadable metadata and a duration of zero or less stop the export here.
        if (!srcInfo.isValid() || srcInfo.durationUs <= 0) {
            callback.accept(null);
            return;
        }

        // 1: decoder supported by the device, 2: fallback decoder
        int videoDecodeWorkerConfig = AppUtils.isSupportedVideo(srcInfo.mediaFormat, srcInfo.videoCodec) ? 1 : 2;
        SimpleVideoRender videoSource = new SimpleVideoRender(srcInfo, 0L, videoDecodeWorkerConfig, "\u89c6\u9891\u5bfc\u5165\u9875");
        videoSource.hardwareDecode = true;
        exportManager.setSources(videoSource, new AudioSourcePcmInput(srcInfo));

        // Missing parent folders are created first. A bare file name has no parent, so this step
        // is skipped for it.
        File outputFile = new File(outputVideoPath);
        if (outputFile.getParent() != null) {
            if (!new File(outputFile.getParent()).exists()) {
                new File(outputFile.getParent()).mkdirs();
            }
        }
        // The exporter takes only a destination file that exists.
        try {
            // If the file cannot be created, failure is reported and the export never starts.
            FileUtil.createFile(outputVideoPath);
        } catch (IOException e) {
            callback.accept(null);
            return;
        }
        // The long edge of the display size, capped by maxVideoImportSize when that is positive,
        // becomes the long side. The short side comes from the aspect ratio and is truncated.
        // Example: a 1920x1080 display with ar ≈ 1.778 and a cap of 1280 gives w = 1280 and h =
        // (int)(1280 / 1.778) = 720. A 1080x1920 display with ar = 0.5625 and no cap gives h =
        // 1920 and w = 1080. A square video takes the else branch, so both sides equal target.
        float ar = (float) srcInfo.getDisplayAspectRatio();
        int w, h;
        int target = Math.max(srcInfo.getDisplayWidth(), srcInfo.getDisplayHeight());
        if (selectionConfig.maxVideoImportSize > 0) {
            target = Math.min(target, selectionConfig.maxVideoImportSize);
        }
        if (ar > 1) {
            w = target;
            h = (int) (w / ar);
        } else {
            h = target;
            w = (int) (h * ar);
        }

        // A missing or non-positive frame rate falls back to 30 fps.
        float fps = (float) srcInfo.frameRate;
        if (fps <= 0f) {
            fps = 30f;
        }
        ExportConfig exportConfig = ExportConfig.Factory.create(0.38F,
                w, h, outputVideoPath, srcInfo.durationUs, fps, srcInfo.hasAudio);
        // The progress listener gets the dispatcher, the exporter, the output path and the result
        // callback.
        exportManager.export(exportConfig, new ExportProgressListener(this, dispatcher, exportManager, outputVideoPath, callback));
    }


    /**
     * Only RESULT_OK for codes 20 or 100 is handled, plus RESULT_CANCELED when data is not null.
     * Any other combination leaves the screen open.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (20 == requestCode) {
                // The cut screen's result is passed up unchanged except that DEBUG_ORIGINAL_PATH
                // is set to a null array, and then this screen finishes.
                data.putExtra("DEBUG_ORIGINAL_PATH", (String[])null);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (100 == requestCode) {
                app.fade.TaskRunnable onFailed = new app.fade.TaskRunnable(this, 21);
                Uri uri = data.getData();
                // If the Uri cannot be resolved to a path, onFailed runs at once on this thread.
                // Otherwise the wait screen goes up and the Uri is handled on a background thread.
                String path = ClickListener.resolvePath(this, uri);
                if (path == null) {
                    onFailed.run();
                } else {
                    setWaitScreen(true);
                    ThreadUtils.execute(new BackgroundTask(this, path, onFailed, uri));
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode && data != null) {
            // A cancelled cut screen that asks for compatibility mode passes that flag up to this
            // screen's caller. Other cancellations keep this screen open.
            if (20 == requestCode
                    && data.getBooleanExtra("open_compatibility_mode", false)) {
                Intent goBackIntent = new Intent();
                goBackIntent.putExtra("open_compatibility_mode", true);
                setResult(Activity.RESULT_CANCELED, goBackIntent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With no saved state, the screen uses the one shared default instance. Changes made to
        // that object elsewhere are therefore seen here.
        if (bundle != null) {
            selectionConfig = bundle.getParcelable("EXTRA_SAVE_INSTANCE");
        } else {
            MediaSelectionConfig.logDefaultInstance();
            selectionConfig = MediaSelectionConfig.DefaultHolder.DEFAULT;
        }
        if (selectionConfig == null) {
            finish();
            return;
        }
        Log.e("MediaLoaderActivity", "onCreate: selectionConfig: " + selectionConfig.toString());
        View root = getLayoutInflater().inflate(R.layout.activity_media_loader, null, false);
        // id always holds the view being looked up. When a lookup fails, the throw after the block
        // names that view.
        int id;
        // Bind every required view; a missing one fails with its resource name
        missingId:
        {
            id = R.id.ad_layout;
            RelativeLayout adLayout = ViewBindings.findChildViewById(root, id);
            if (adLayout == null) {
                break missingId;
            }
            id = R.id.folderNameTV;
            TextView folderNameTV = ViewBindings.findChildViewById(root, id);
            if (folderNameTV == null) {
                break missingId;
            }
            RelativeLayout rootLayout = (RelativeLayout) root;
            id = R.id.mediaRV;
            RecyclerView mediaRV = ViewBindings.findChildViewById(root, id);
            if (mediaRV == null) {
                break missingId;
            }
            id = R.id.navBackRL;
            ImageView navBackRL = ViewBindings.findChildViewById(root, id);
            if (navBackRL == null) {
                break missingId;
            }
            id = R.id.navDoneRL;
            ImageView navDoneRL = ViewBindings.findChildViewById(root, id);
            if (navDoneRL == null) {
                break missingId;
            }
            id = R.id.navSystemFile;
            ImageView navSystemFile = ViewBindings.findChildViewById(root, id);
            if (navSystemFile == null) {
                break missingId;
            }
            id = R.id.topColumnRL;
            RelativeLayout topColumnRL = ViewBindings.findChildViewById(root, id);
            if (topColumnRL == null) {
                break missingId;
            }
            id = R.id.triangleIV;
            ImageView triangleIV = ViewBindings.findChildViewById(root, id);
            if (triangleIV == null) {
                break missingId;
            }
            id = R.id.vSelectAlbum;
            SelectAlbumView vSelectAlbum = ViewBindings.findChildViewById(root, id);
            if (vSelectAlbum == null) {
                break missingId;
            }
            viewBinding = new ActivityMediaLoaderBinding(rootLayout, adLayout, folderNameTV, mediaRV, navBackRL,
                    navDoneRL, navSystemFile, topColumnRL, triangleIV, vSelectAlbum);
            setContentView(rootLayout);

            selectedMedia = new ArrayList<>();
            // Only selectionMode 2 turns selection mode off for the adapter.
            isCameraMode = selectionConfig.selectionMode != 2;
            selectionMode = selectionConfig.fromType;
            mediaList = new ArrayList<>();
            adapter = new VideoListAdapter(this);
            GGridLayoutManager layoutManager = new GGridLayoutManager(this);
            viewBinding.mediaRV.setLayoutManager(layoutManager);
            viewBinding.mediaRV.setAdapter(adapter);
            adapter.selectMode = isCameraMode;
            adapter.selectedMedias = selectedMedia;
            if (!isCameraMode) {
                viewBinding.navDoneRL.setVisibility(View.VISIBLE);
            }
            if (this.selectionMode == 0) {
                viewBinding.navSystemFile.setVisibility(View.VISIBLE);
            }
            // The ad area is hidden for VIP users and shown for everyone else.
            viewBinding.adLayout.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);

            viewBinding.vSelectAlbum.setOnAlbumSelectedListener(new CallbackRouter(this, 12));
            viewBinding.vSelectAlbum.setAlbumRVListener(new EventRouter(this, 12));
            adapter.clickListener = new MediaSelectListener(this);
            // One dispatcher instance handles clicks for all six views.
            ClickDispatcher dispatcher = new ClickDispatcher(this, 13);
            viewBinding.folderNameTV.setOnClickListener(dispatcher);
            viewBinding.triangleIV.setOnClickListener(dispatcher);
            viewBinding.navBackRL.setOnClickListener(dispatcher);
            viewBinding.topColumnRL.setOnClickListener(dispatcher);
            viewBinding.navDoneRL.setOnClickListener(dispatcher);
            viewBinding.navSystemFile.setOnClickListener(dispatcher);
            // The wait screen goes up before the load task is queued. The return skips the
            // missing-view throw below.
            setWaitScreen(true);
            ThreadUtils.execute(new MediaLoadTask(this, 0));
            return;
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final OptimizeMediaFailedDialog getCompressDialog() {
        if (compressDialog == null) {
            compressDialog = new OptimizeMediaFailedDialog();
            compressDialog.setCancelable(false);
            compressDialog.setStyle(1, R.style.FullScreenDialog);
        }
        return compressDialog;
    }

    public final VideoNotSupportDialog getExportDialog() {
        if (exportDialog == null) {
            exportDialog = new VideoNotSupportDialog();
            exportDialog.setCancelable(false);
            exportDialog.setStyle(1, R.style.FullScreenDialog);
        }
        return exportDialog;
    }


    /**
     * Thumbnail tasks are cancelled for both the grid adapter and the album list adapter.
     * cancel(true) also interrupts tasks that are running. The null checks cover a screen that
     * finished or threw in onCreate before these fields were set.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelThumbTasks();
        }
        if (viewBinding != null) {
            SelectAlbumView albumView = viewBinding.vSelectAlbum;
            if (albumView != null && albumView.adapter != null) {
                MediaFolderAdapter adapter = albumView.adapter;
                for (ThumbnailTask getThumbTask : (Collection<ThumbnailTask>) adapter.thumbTasks.values()) {
                    getThumbTask.cancel(true);
                }
                // Clearing the map removes the cancelled tasks.
                adapter.thumbTasks.clear();
            }
        }
    }

    /**
     * Back always returns RESULT_CANCELED with an empty, non-null Intent and consumes the key. The
     * other keys go to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads when it restores the config.
        outState.putParcelable("EXTRA_SAVE_INSTANCE", selectionConfig);
    }
}
