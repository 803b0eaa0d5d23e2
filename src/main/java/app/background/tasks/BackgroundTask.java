/*
 * Bundles one deferred unit of work as a Runnable. The kind field picks one of nineteen branches
 * in run(), and the four Object fields carry that branch's arguments, cast back to their real
 * types at the start of the branch. The branches fall into groups: opening a result or comparison
 * screen after a video export; finishing an export by releasing the exporter, deleting failed
 * output and reporting the result; copying imported media or audio into app storage; building
 * template data for the template editor; loading preview images into list holders; asking for
 * remaining permissions; adding clips to a player; and moving a file. Several branches hand their
 * last step to another Runnable posted through ThreadUtils, runOnUiThread or TaskRunner. Which
 * field holds which argument differs per kind and per constructor, so a caller must build the task
 * with the argument order its kind expects.
 */
package app.background.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.task2.SwitchTask;

import app.adapter.HighLightTemplateAdapter;
import app.adapter.TemplateAdapter;
import app.adapter.TemplateBindTask;
import app.adapter.TemplateCateAdapter.TemplateCateCallback;
import app.adapter.TemplatePreviewAdapter;
import app.adapter.TemplateRunnable;

import app.audio.UserCollectionManager;

import image.BitmapLoader;

import callback.ResultCallback;

import com.bumptech.glide.Glide;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.deflicker.DeflickerEditActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.result.CompareResultActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.splash.RunnableDispatcher;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.view.HighlightCheckCallback;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.config.CartoonInfo;
import com.prilaren.libtemplate.bean.config.D3dInfo;
import com.prilaren.libtemplate.bean.config.SharpenInfo;
import com.prilaren.libtemplate.bean.config.TemplateEditInfo;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.export.ExportConfig;

import gammamath.Strings;

import files.FileUtil;
import json.JsonUtil;

import app.dispatch.ExportCallbacks;

import app.garlator.callbacks.EditWaitRunnable;


import media.MediaMetadata;
import media.MediaType;

import app.teltador.CopyImportTask;

import app.callback.DeferredTask;

import app.speed.update.ThreadUtils;

import permission.PermissionAsker;

import template.player.TemplatePlayer;


import resource.LayerType;
import resource.ResourceType;

import app.task3.ActionRunnable;
import task.TaskRunnable;

import app.promo.RecentFilesManager;
import app.promo.StoragePathManager;
import app.promo.WorkDirManager;


import app.tasks.DispatchRunnable;

import config.ResourcePathResolver;

import app.helper.AppHelper;

import app.garlator.GarlaTorEditor;

import app.media.transcode.ExportTaskHandler;

import app.listener.ActivityStateChecker;

import app.thumb.DeviceUtils;
import app.thumb.TaskRunner;

import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch of run(). Values 0 through 17 each have their own case, and any other
     * value, including the 18 set by the file-move constructor, runs the default copy-and-delete
     * branch.
     */
    public final int kind;
    /**
     * Usually the object the work is done for, such as an activity, export listener, adapter
     * holder, editor or permission helper. In the default branch it holds the destination path
     * instead.
     */
    public final Object owner;
    /**
     * value, extra and input hold the remaining arguments, and their types depend on kind. For
     * kind 2, for example, value is the Uri to copy, extra the original File and input the
     * Runnable to run afterwards.
     */
    public final Object value;
    public final Object extra;
    public final Object input;

    /**
     * Stores the arguments in the order owner, value, extra, input. The constructor further down
     * takes input before extra.
     */
    public BackgroundTask(Object owner, Object value, Object extra, Object input, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
        this.input = input;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DeflickerEditActivity.ExportHandler b = (DeflickerEditActivity.ExportHandler) owner;
                Uri val$result = (Uri) value;
                ExportConfig val$config = (ExportConfig) extra;
                String val$fileName = (String) input;
                // A non-null Uri from the export wins, and otherwise the configured destination
                // path is used. The display path is dcimDir, then File.separator, then the file
                // name, so a name clip.mp4 ends the string with the separator and clip.mp4.
                String resultPath = val$result != null ? val$result.toString() : val$config.destPath;
                String displayVideoRelPath = Strings.concat(
                        new StringBuilder().append(StoragePathManager.dcimDir), File.separator, val$fileName);
                DeflickerEditActivity activity = b.activity;
                // Passes the activity's source path and cut start time alongside the exported
                // result. Request code 4300 lets the activity recognise the reply in
                // onActivityResult.
                String beforeVideoPath = activity.mediaInfo.filePath;
                long cutStartTime = activity.cutStartTime;
                activity.startActivityForResult(new Intent(activity, CompareResultActivity.class)
                        .putExtra("INPUT_KEY_BEFORE_VIDEO_PATH", beforeVideoPath)
                        .putExtra("INPUT_KEY_AFTER_VIDEO_PATH", resultPath)
                        .putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", displayVideoRelPath)
                        .putExtra("INPUT_KEY_ORIGINAL_VIDEO_CUT_START_TIME", cutStartTime), 4300);
                return;
            }
            case 1: {
                MediaLoaderActivity act = (MediaLoaderActivity) owner;
                String moveDirFilePath = (String) input;
                Runnable val$loadScReplyDps = (Runnable) extra;
                Uri originUri = (Uri) value;
                // Checks existence and readability of the moved file. Both flags, the file, the
                // original Uri and the reply runnable go to CopyImportTask, which ThreadUtils
                // posts for the next step.
                File file = new File(moveDirFilePath);
                boolean fileChecked = file.exists();
                boolean pathChecked = file.canRead();
                ThreadUtils.post(new CopyImportTask(act, fileChecked, val$loadScReplyDps, pathChecked,
                        moveDirFilePath, file, originUri));
                return;
            }
            case 2: {
                MediaLoaderActivity activity = (MediaLoaderActivity) owner;
                File originFile = (File) extra;
                Uri targetFileUri = (Uri) value;
                Runnable runnable = (Runnable) input;
                // The import directory string gets the original file name appended directly, so an
                // origin file a.jpg is copied to getImportDir() + "a.jpg".
                String targetPath = StoragePathManager.getInstance().getImportDir() + originFile.getName();
                // copyUriToFile's boolean result is not checked here. It is forwarded with the
                // target path and runnable to DeferredTask (kind 1), which decides what a failed
                // copy means.
                boolean copied = FileUtil.copyUriToFile(targetFileUri, new File(targetPath), null);
                ThreadUtils.post(new DeferredTask(activity, copied, targetPath, runnable, 1));
                return;
            }
            case 3: {
                ExportCallback c = (ExportCallback) owner;
                ExportResult val$result = (ExportResult) value;
                String path = (String) input;
                ResultCallback val$callback = (ResultCallback) extra;
                // The exporter callback may be null. It is released before the output file is
                // touched.
                if (c != null) {
                    c.release();
                }
                // On any state other than SUCCESS the file at path is deleted if present, before
                // the callback sees the result. A successful export keeps its file.
                if (val$result.state != ExportResult.SUCCESS && Strings.fileExists(path)) {
                    new File(path).delete();
                }
                val$callback.onResult(val$result);
                return;
            }
            case 4: {
                EditTemplateActivity act = (EditTemplateActivity) owner;
                ArrayList<String> allResPath = (ArrayList<String>) value;
                String[] thumbFrontAndBackgroundPath = (String[]) extra;
                ArrayList<Integer> allMediaType = (ArrayList<Integer>) input;
                // Logs the device memory in gigabytes. The same value gates the downscaling pass
                // below.
                Log.e(act.TAG, Strings.builder("compressInputImageIfNeed: ")
                        .append(DeviceUtils.getTotalMemoryGb(act)).toString());
                // On devices under 4 GB each input is checked and, if too large, replaced by a
                // downscaled copy. On larger devices allResPath is used unchanged.
                if (DeviceUtils.getTotalMemoryGb(act) < 4.0F) {
                    ArrayList<String> resizedPaths = new ArrayList<>();
                    for (String resPath : allResPath) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile only fills outWidth and
                        // outHeight without allocating pixels. A file that cannot be decoded
                        // reports a non-positive size and is kept as is.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resPath, options);
                        options.inJustDecodeBounds = false;
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;
                        // images above 1920 * 1080 pixels are scaled down
                        if (outWidth > 0 && outHeight > 0 && outWidth * outHeight > 2073600) {
                            File file = new File(resPath);
                            if (file.getName() != null) {
                                StoragePathManager manager = StoragePathManager.getInstance();
                                String name = file.getName();
                                // The copy goes into template_temp under the root directory, named
                                // with a fixed prefix plus the original name. A copy left from an
                                // earlier run is deleted first, so the save starts from no file.
                                String resizedPath = manager.getRootDir() + "template_temp/tt_resize_image_" + name;
                                if (FileUtil.exists(resizedPath, 0)) {
                                    FileUtil.delete(resizedPath);
                                }
                                // loadBitmap gets the same 2073600 pixel limit. If it returns no
                                // valid bitmap, resPath stays the original and the large file is
                                // used.
                                Bitmap bitmap = BitmapLoader.loadBitmap(resPath, 2073600, true);
                                if (BitmapLoader.isValid(bitmap)) {
                                    BitmapLoader.save(bitmap, resizedPath, 100);
                                    // The bitmap is recycled right after saving to free its pixel
                                    // memory. Only then does the loop switch to the resized path.
                                    bitmap.recycle();
                                    resPath = resizedPath;
                                }
                            }
                        }
                        // The new list keeps the input order, so index n still lines up with index
                        // n of allMediaType.
                        resizedPaths.add(resPath);
                    }
                    allResPath = resizedPaths;
                }
                TemplateEditInfo editInfo = act.editInfo;
                // For D3dInfo, and for CartoonInfo with cartoon type 2, the template JSON is
                // picked from getJsonList using the ratio nearest the first input's aspect.
                if (editInfo instanceof D3dInfo
                        || editInfo instanceof CartoonInfo && ((CartoonInfo) editInfo).getCartoonType() == 2) {
                    float aspect = new MediaMetadata(MediaType.STATIC_IMAGE, allResPath.get(0),
                            allResPath.get(0), 0).aspect;
                    float[] radioList = act.editInfo.getRadioList();
                    // pick the ratio closest to the input's aspect
                    double closestRatio = -1.0;
                    int closestIndex = 0;
                    for (int i = 0; i < radioList.length; i++) {
                        // closestRatio starts at -1.0 as a not-yet-set marker, so the first entry
                        // is always taken. Example: ratios {0.5625, 1.0, 1.7778} with aspect 0.75
                        // give distances 0.1875, 0.25 and 1.0278, so index 0 wins. On a tie the
                        // earlier index stays, because the test is strictly less.
                        if (closestRatio == -1.0
                                || Math.abs(radioList[i] - aspect) < Math.abs(closestRatio - aspect)) {
                            closestRatio = radioList[i];
                            closestIndex = i;
                        }
                    }
                    // Overwrites the first slot of the caller's array, which is then read as the
                    // template JSON below.
                    thumbFrontAndBackgroundPath[0] =
                            ResourcePathResolver.resolveJson(act.editInfo.getJsonList()[closestIndex]);
                }
                TemplateEditInfo currentInfo = act.editInfo;
                // Every info type except SharpenInfo parses its template from the JSON file at
                // thumbFrontAndBackgroundPath[0]. Sharpen templates are built in code from the
                // first input instead.
                if (!(currentInfo instanceof SharpenInfo)) {
                    act.templateBean = JsonUtil.fromJson(FileUtil.readString(thumbFrontAndBackgroundPath[0]),
                            TemplateBean.class);
                } else {
                    TemplateInfoBean sharpenInfo = (SharpenInfo) currentInfo;
                    String resPath = allResPath.get(0);
                    int mediaType = allMediaType.get(0);
                    TemplateBean sharpenBean = null;
                    // Only media type 1 (built as a static image) and type 2 (built as a video)
                    // get a template. Any other type leaves templateBean null, which skips all
                    // binding below.
                    if (mediaType == 1 || mediaType == 2) {
                        MediaMetadata metadata;
                        if (mediaType == 2) {
                            metadata = MediaMetadata.create(MediaType.VIDEO, resPath, resPath);
                        } else {
                            metadata = MediaMetadata.create(MediaType.STATIC_IMAGE, resPath, resPath);
                        }
                        sharpenBean = new TemplateBean();
                        sharpenBean.setTpName(sharpenInfo.getName());
                        sharpenBean.setTpID(sharpenInfo.getName());
                        sharpenBean.setResources(new ArrayList<>());
                        sharpenBean.setLayers(new ArrayList<>());
                        int startFrame = (int) AppHelper.microsToSeconds(0L);
                        int endFrame;
                        if (mediaType == 2) {
                            // Images get a fixed end frame of 90. For video, the end is the
                            // duration times 30 passed through AppHelper.microsToSeconds.
                            endFrame = (int) AppHelper.microsToSeconds(metadata.durationUs * 30L);
                        } else {
                            endFrame = 90;
                        }
                        // Canvas size, display size and both transform sizes all use the media's
                        // own width and height, so the single layer covers the canvas one to one.
                        sharpenBean.setCanvaSize(new int[]{metadata.getWidth(), metadata.getHeight()});
                        // One user-input resource and one layer share the ID "UserInput 1". The
                        // binding code below matches user-input IDs to resources by resID, so
                        // these strings must stay equal.
                        sharpenBean.setUserInputIDs(new String[]{"UserInput 1"});
                        ClipResBean resBean = new ClipResBean();
                        resBean.setClassName(ResourceType.MNTPDrawableResource);
                        resBean.setLabel("UserInput 1");
                        resBean.setResID("UserInput 1");
                        resBean.setIsUserInput(true);
                        resBean.setStartFrame(startFrame);
                        resBean.setEndFrame(endFrame);
                        resBean.setDisplaySize(new int[]{metadata.getWidth(), metadata.getHeight()});
                        sharpenBean.getResources().add(resBean);
                        ClipLayerBean layerBean = new ClipLayerBean();
                        layerBean.setClassName(LayerType.MNTPDrawableLayer);
                        layerBean.setLabel("UserInput 1");
                        layerBean.setResID("UserInput 1");
                        layerBean.setStartFrame(startFrame);
                        layerBean.setEndFrame(endFrame);
                        layerBean.setEnable3D(false);
                        TransformBean transform = new TransformBean();
                        transform.setGlobalSize(new int[]{metadata.getWidth(), metadata.getHeight()});
                        transform.setLocalSize(new int[]{metadata.getWidth(), metadata.getHeight()});
                        KeyFrameArrayBean anchor = new KeyFrameArrayBean();
                        // Anchor and position are both the centre of the media, e.g. (540, 960, 0)
                        // for a 1080 by 1920 input.
                        anchor.setValue(new float[]{metadata.getWidth() / 2.0F, metadata.getHeight() / 2.0F, 0.0F});
                        transform.setAnchor(new ArrayList<>(Arrays.asList(new KeyFrameArrayBean[]{anchor})));
                        KeyFrameArrayBean position = new KeyFrameArrayBean();
                        position.setValue(new float[]{metadata.getWidth() / 2.0F, metadata.getHeight() / 2.0F, 0.0F});
                        transform.setPosition(new ArrayList<>(Arrays.asList(new KeyFrameArrayBean[]{position})));
                        layerBean.setTransform(transform);
                        EffectBean effect = new EffectBean();
                        int effectType;
                        // The sharpen id picks the effect type. Ids 151, 152, 153 and 155 map to
                        // 1014, 1015, 1016 and 1017, and any other id, 154 included, maps to 1013.
                        switch (sharpenInfo.getId()) {
                            case 151:
                                effectType = 1014;
                                break;
                            case 152:
                                effectType = 1015;
                                break;
                            case 153:
                                effectType = 1016;
                                break;
                            case 155:
                                effectType = 1017;
                                break;
                            default:
                                effectType = 1013;
                                break;
                        }
                        effect.setType(effectType);
                        layerBean.setEffects(new ArrayList<>(Arrays.asList(new EffectBean[]{effect})));
                        // Inserted at index 0, into the layer list that was created empty above.
                        sharpenBean.getLayers().add(0, layerBean);
                    }
                    act.templateBean = sharpenBean;
                }
                TemplateBean templateBean = act.templateBean;
                // From here the template, whether parsed or built, is bound to the inputs. A null
                // template skips straight to waiting on initLatch.
                if (templateBean != null) {
                    if (templateBean.getResources() != null && act.editInfo != null) {
                        // clipItems and unusedItems are rebuilt from scratch, so entries from a
                        // previously bound template do not survive.
                        act.clipItems.clear();
                        act.unusedItems.clear();
                        HashMap<String, ClipResBean> userInputMap = new HashMap<>();
                        // User-input resources are collected by resID for later matching. All
                        // others get their resource path resolved from getResName and their media
                        // type set. An audio resource becomes clipRes, and when there are several,
                        // the last one wins.
                        for (ClipResBean bean : templateBean.getResources()) {
                            if (bean.isIsUserInput()) {
                                userInputMap.put(bean.getResID(), bean);
                            } else {
                                bean.resInfo.resPath = ResourcePathResolver.resolveJson(bean.getResName());
                                resource.MediaType mediaTypeByResType =
                                        resource.MediaType.getMediaTypeByResType(bean.getClassName());
                                if (mediaTypeByResType == resource.MediaType.AUDIO) {
                                    act.clipRes = bean;
                                }
                                bean.resInfo.clipMediaType = mediaTypeByResType;
                            }
                            // Text resources are also listed in unusedItems, whether or not they
                            // are user inputs.
                            if (bean.getClassName() == ResourceType.MNTPTextResource) {
                                act.unusedItems.add(bean);
                            }
                        }
                        // A layer with a non-zero matting type marks the user-input resource it
                        // uses for cutout. An image later assigned to that resource then gets
                        // automatic cutout.
                        for (ClipLayerBean layer : templateBean.getLayers()) {
                            if (layer.getMattingType() != 0) {
                                ClipResBean res = userInputMap.get(layer.getResID());
                                if (res != null && !res.isShouldCutout()) {
                                    res.setShouldCutout(true);
                                }
                            }
                        }
                        if (templateBean.getUserInputIDs() != null) {
                            String[] userInputIDs = templateBean.getUserInputIDs();
                            // User inputs are filled in the order of getUserInputIDs. The current
                            // size of clipItems serves as the index into allResPath, so the first
                            // matched ID gets path 0, the second path 1, and so on. IDs without a
                            // user-input resource are skipped and use up no path.
                            for (String userInputID : userInputIDs) {
                                ClipResBean bean = userInputMap.get(userInputID);
                                if (bean != null) {
                                    int size = act.clipItems.size();
                                    // When there are fewer paths than user inputs, the extra
                                    // resources are still added to clipItems but get no path or
                                    // media type here.
                                    if (allResPath != null && size < allResPath.size()) {
                                        bean.resInfo.resPath = allResPath.get(size);
                                        // Sharpen inputs take their type from allMediaType at the
                                        // same index, with 1 meaning image and anything else
                                        // video. Fisheye inputs are always video, and every other
                                        // category is image.
                                        if (act.editInfo.getCategory().equals("sharpen")) {
                                            bean.resInfo.clipMediaType = allMediaType.get(size).intValue() == 1
                                                    ? resource.MediaType.IMAGE : resource.MediaType.VIDEO;
                                        } else if (act.editInfo.getCategory().equals("fisheye")) {
                                            bean.resInfo.clipMediaType = resource.MediaType.VIDEO;
                                        } else {
                                            bean.resInfo.clipMediaType = resource.MediaType.IMAGE;
                                        }
                                        // Automatic cutout runs only for image inputs whose
                                        // resource was marked by a matting layer.
                                        if (bean.isShouldCutout() && bean.resInfo.clipMediaType == resource.MediaType.IMAGE) {
                                            EditTemplateActivity.tryCutoutImageAuto(bean);
                                        }
                                    }
                                    act.clipItems.add(bean);
                                }
                            }
                        }
                    }
                    TemplateBean loadedBean = act.templateBean;
                    TemplatePlayer player = act.player;
                    if (player != null) {
                        // The player receives the finished template together with a
                        // DispatchRunnable (kind 7) built from the activity and the same bean.
                        player.setTemplate(loadedBean, new DispatchRunnable(act, loadedBean, 7));
                    }
                }
                try {
                    // Blocks until initLatch counts down, so EditWaitRunnable is not posted before
                    // that. An interrupt is only logged and still falls through to the post.
                    act.initLatch.await();
                } catch (InterruptedException e) {
                    Log.e(act.TAG, "initTemplateData: ", e);
                } finally {
                    // Cleared in finally, so the field is null after the wait whether it ended
                    // normally or by interrupt.
                    act.initLatch = null;
                }
                // Work continues on the main thread through EditWaitRunnable with kind 0.
                act.runOnUiThread(new EditWaitRunnable(act, 0));
                return;
            }
            case 5: {
                TpAudioGroupActivity c = (TpAudioGroupActivity) owner;
                Uri u = (Uri) value;
                String ext = (String) input;
                ResultCallback resultCallback = (ResultCallback) extra;

                // outPath stays null when the Uri has no path or the stream cannot be opened, and
                // the callback then receives null.
                String outPath = null;
                // This local stream shadows the input field from here on. The field was already
                // read into ext above.
                InputStream input = null;
                try {
                    String path = u.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // The file name is the last path segment, so "/music/song.mp3" gives
                        // "song.mp3". A path ending in a slash gives an empty name and falls back
                        // to user_audio_ plus the current time plus the given extension.
                        int index = path.lastIndexOf("/");
                        String fileName = path.substring(index + 1);
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = "user_audio_" + System.currentTimeMillis() + "." + ext;
                        }
                        String audioPath = WorkDirManager.getInstance().getAudioDir() + fileName;
                        UserCollectionManager manager = UserCollectionManager.getInstance();
                        // If this exact target path is already in recentMusic, SwitchTask (kind
                        // 15) runs on the UI thread and the result callback is not called. The
                        // finally block still runs, with a null stream.
                        if (manager.containsLocalPath(audioPath, manager.recentMusic)) {
                            c.runOnUiThread(new SwitchTask(c, 15));
                            return;
                        }
                        // Copying starts only after the duplicate check, so this branch does not
                        // overwrite a path already in the collection.
                        input = c.getContentResolver().openInputStream(u);
                        FileUtil.saveStream(input, audioPath);
                        outPath = audioPath;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream whenever it was opened, including after a failed save. A
                    // close failure is only printed.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                c.runOnUiThread(new TaskRunnable(c, resultCallback, outPath, 9));
                return;
            }
            case 6: {
                VideoConvertCutActivity.ExportHandler b = (VideoConvertCutActivity.ExportHandler) owner;
                Uri val$result = (Uri) value;
                ExportConfig val$config = (ExportConfig) extra;
                String val$fileName = (String) input;
                String resultPath;
                // Same choice as kind 0: the export Uri if present, otherwise the configured
                // destination path.
                if (val$result != null) {
                    resultPath = val$result.toString();
                } else {
                    resultPath = val$config.destPath;
                }
                String displayVideoRelPath = Strings.concat(
                        new StringBuilder().append(StoragePathManager.dcimDir), File.separator, val$fileName);
                // Opens ResultActivity with request code 1000, then adds the result path to the
                // recent converted files.
                ResultActivity.start(b.activity, resultPath, displayVideoRelPath, true, false, false, 1000);
                RecentFilesManager.getInstance().addConvertedFile(resultPath);
                return;
            }
            case 7: {
                HighLightTemplateAdapter.TemplateViewHolder task =
                        (HighLightTemplateAdapter.TemplateViewHolder) owner;
                TemplateInfoBean val$info = (TemplateInfoBean) value;
                String val$imagePath = (String) input;
                Runnable val$runnable = (Runnable) extra;
                // The image is loaded only while the adapter still has a listener, its host is not
                // finishing, and the holder is still bound to the same info object. Holders are
                // reused, so the reference check drops a load meant for an earlier item.
                if (task.adapter.selectListener != null
                        && !((HighlightCheckCallback) task.adapter.selectListener).isHostFinishing()
                        && task.info == val$info) {
                    Glide.with(((ImageView) task.binding.labelTwo).getContext()).load(val$imagePath)
                            .into((ImageView) task.binding.labelTwo);
                    // The optional runnable runs only after the image was handed to Glide, never
                    // for a dropped load.
                    if (val$runnable != null) {
                        val$runnable.run();
                    }
                }
                return;
            }
            case 8: {
                TemplatePreviewAdapter.TemplatePreviewHolder holder = (TemplatePreviewAdapter.TemplatePreviewHolder) owner;
                TemplateInfoBean item = (TemplateInfoBean) value;
                String imagePath = (String) input;
                String fromCache = (String) extra;
                // Starts the holder's image load with the item and path. The TemplateRunnable
                // (kind 1) and ActionRunnable (kind 9) both receive the same holder, item and
                // extra string.
                holder.loadImage(false, item, imagePath,
                        new TemplateRunnable(holder, item, fromCache, 1),
                        new ActionRunnable(holder, item, fromCache, 9));
                return;
            }
            case 9: {
                TemplatePreviewAdapter.TemplatePreviewHolder videoTemplateLoaderTask =
                        (TemplatePreviewAdapter.TemplatePreviewHolder) owner;
                TemplateInfoBean templateInfoBean = (TemplateInfoBean) value;
                String s = (String) input;
                Runnable runnable = (Runnable) extra;
                // Same three guards as kind 7, checked here against isActivityDestroyed and the
                // holder's bean field, and the image is drawn into tryIV.
                if (videoTemplateLoaderTask.adapter.listener != null) {
                    if (!((ActivityStateChecker) videoTemplateLoaderTask.adapter.listener).isActivityDestroyed()) {
                        if (videoTemplateLoaderTask.bean == templateInfoBean) {
                            Glide.with(((ImageView) videoTemplateLoaderTask.binding.tryIV).getContext())
                                    .load(s).into((ImageView) videoTemplateLoaderTask.binding.tryIV);
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                }
                return;
            }
            case 10: {
                TemplateAdapter.TemplateViewHolder thisViewHolder = (TemplateAdapter.TemplateViewHolder) owner;
                TemplateInfoBean info = (TemplateInfoBean) value;
                String path = (String) input;
                String desc = (String) extra;
                // Mirrors kind 8 for TemplateAdapter holders, passing TemplateBindTask (kind 1)
                // and ActionRunnable (kind 10).
                thisViewHolder.loadPreview(false, info, path,
                        new TemplateBindTask(thisViewHolder, info, desc, 1),
                        new ActionRunnable(thisViewHolder, info, desc, 10));
                return;
            }
            case 11: {
                TemplateAdapter.TemplateViewHolder clipLoaderHolder =
                        (TemplateAdapter.TemplateViewHolder) owner;
                TemplateInfoBean clipTemplateInfoBean = (TemplateInfoBean) value;
                String path = (String) input;
                Runnable loadDoneListener = (Runnable) extra;

                // Same three guards as kinds 7 and 9, checked against isHostGone and the holder's
                // template field. A stale or host-less holder gets no image, and loadDoneListener
                // is not run.
                if (clipLoaderHolder.adapter.listener != null) {
                    if (!((TemplateCateCallback) clipLoaderHolder.adapter.listener).isHostGone()) {
                        if (clipLoaderHolder.template == clipTemplateInfoBean) {
                            Glide.with(((ImageView) clipLoaderHolder.binding.previewIV).getContext())
                                    .load(path)
                                    .into((ImageView) clipLoaderHolder.binding.previewIV);
                            if (loadDoneListener != null) {
                                loadDoneListener.run();
                            }
                        }
                    }
                }

                return;
            }
            case 12: {
                app.blur.ExportProgressListener listener = (app.blur.ExportProgressListener) owner;
                Uri exportTempResult = (Uri) value;
                ExportConfig cfg = (ExportConfig) extra;
                String originVideoRelPath = (String) input;

                // Same path choice and display path as kind 0, with originVideoRelPath filling the
                // file-name slot.
                String path = exportTempResult != null ? exportTempResult.toString() : cfg.destPath;
                String displayVideoRelPath = Strings.concat(
                        new StringBuilder().append(StoragePathManager.dcimDir), File.separator, originVideoRelPath);

                // Uses the shorter ResultActivity.start overload with request code 4100.
                ResultActivity.start(listener.activity, path, displayVideoRelPath, 4100);
                return;
            }
            case 13: {
                app.speed.ui.ExportProgressListener listener = (app.speed.ui.ExportProgressListener) owner;
                Uri exportTempResult = (Uri) value;
                ExportConfig cfg = (ExportConfig) extra;
                String originVideoRelPath = (String) input;

                String path = exportTempResult != null ? exportTempResult.toString() : cfg.destPath;
                String displayVideoRelPath = Strings.concat(
                        new StringBuilder().append(StoragePathManager.dcimDir), File.separator, originVideoRelPath);

                // Same as kind 12, but through the overload taking three flags and with request
                // code 4000.
                ResultActivity.start(listener.activity, path, displayVideoRelPath, false,
                        false, true, 4000);
                return;
            }
            case 14: {
                ExportTaskHandler h = (ExportTaskHandler) owner;
                ExportResult val$result = (ExportResult) value;
                String path = (String) input;
                ResultCallback val$callback = (ResultCallback) extra;
                // Same sequence as kind 3 for an ExportTaskHandler: release it if present, delete
                // the output unless the state is SUCCESS, then report the result.
                if (h != null) {
                    h.release();
                }
                if (val$result.state != ExportResult.SUCCESS && Strings.fileExists(path)) {
                    new File(path).delete();
                }
                val$callback.onResult(val$result);
                return;
            }
            case 15: {
                PermissionAsker p = (PermissionAsker) owner;
                String[] val$perms = (String[]) value;
                Runnable val$runnable = (Runnable) extra;
                Activity a = (Activity) input;
                // The helper dialog is dismissed before either continuing or asking again.
                if (p.helper != null) {
                    p.helper.dismiss();
                }
                // With one permission in the array, the runnable runs. Otherwise the first entry
                // is dropped and the rest requested again, so {A, B, C} is asked again as {B, C}.
                if (val$perms.length == 1) {
                    if (val$runnable != null) {
                        val$runnable.run();
                    }
                } else {
                    // ask again for the remaining permissions
                    String[] toAsk = new String[val$perms.length - 1];
                    for (int i = 0; i < toAsk.length; i++) {
                        toAsk[i] = val$perms[i + 1];
                    }
                    p.requestPermissions(a, val$runnable, toAsk);
                }
                return;
            }
            case 16: {
                GarlaTorEditor p = (GarlaTorEditor) owner;
                List clipBaseList = (List) value;
                List<ClipBase> clipList = (List<ClipBase>) extra;
                List<Integer> deltaTimeUsList = (List<Integer>) input;

                // The loop count comes from clipBaseList. clipList and deltaTimeUsList are indexed
                // in step with it, so each clip is added with the delta at its own index.
                for (int i = 0; i < clipBaseList.size(); i++) {
                    p.player.addClip(clipList.get(i), deltaTimeUsList.get(i));
                }

                return;
            }
            case 17: {
                ExportCallbacks c = (ExportCallbacks) owner;
                ExportResult val$result = (ExportResult) value;
                String path = (String) input;
                ResultCallback val$callback = (ResultCallback) extra;

                // The exporter is released and the field cleared, so a later check finds no
                // exporter. Then, as in kind 3, a failed output is deleted and the result
                // reported.
                if (c.activity.exporter != null) {
                    c.activity.exporter.release();
                    c.activity.exporter = null;
                }
                if (val$result.state != ExportResult.SUCCESS) {
                    if (Strings.fileExists(path)) {
                        new File(path).delete();
                    }
                }
                val$callback.onResult(val$result);
                return;
            }
            default: {
                // Reached for kind 18 and any other unlisted kind. Here owner holds the
                // destination path and input the source path.
                String scFilePath = (String) input;
                String dstFilePath = (String) owner;
                Runnable onFinish = (Runnable) value;
                Runnable onError = (Runnable) extra;

                boolean success = false;
                // A missing source leaves success false and goes straight to the error path
                // without opening a stream.
                if (Strings.fileExists(scFilePath)) {
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(scFilePath);
                        // The stream is closed in finally, whether writeStreamToFile returns or
                        // throws.
                        success = FileUtil.writeStreamToFile(in, dstFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The source is deleted only after a successful copy, which makes the operation a
                // move. A failed copy keeps the source.
                if (success) {
                    FileUtil.deleteFile(scFilePath);
                    if (onFinish != null) {
                        // onFinish is posted with zero delay and onError with post, each wrapped
                        // in RunnableDispatcher (kind 1). Tasks from the three-argument
                        // constructor carry a null onError, so a failure there posts nothing.
                        TaskRunner.postDelayed(new RunnableDispatcher(onFinish, 1), 0L);
                    }
                } else if (onError != null) {
                    TaskRunner.post(new RunnableDispatcher(onError, 1));
                }
                return;
            }
        }
    }

    /**
     * Fills the same fields as the first constructor, but this one takes the String input before
     * extra. Callers must use the order of the constructor they pick, or a branch will cast the
     * wrong argument.
     */
    public BackgroundTask(Object owner, Object value, String input, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.input = input;
        this.extra = extra;
    }

    /**
     * Builds a file-move task. Kind 18 reaches the default branch, with the destination stored in
     * owner, the source in input and no error callback.
     */
    public BackgroundTask(String scFilePath, String dstFilePath, Runnable onFinish) {
        this.kind = 18;
        this.input = scFilePath;
        this.owner = dstFilePath;
        this.value = onFinish;
        this.extra = null;
    }

    /**
     * Builds a kind 1 task, with the moved file path in input, the reply runnable in extra and the
     * original Uri in value, matching the casts in that branch.
     */
    public BackgroundTask(MediaLoaderActivity activity, String moveDirFilePath, Runnable loadScReplyDps, Uri originUri) {
        this.kind = 1;
        this.owner = activity;
        this.input = moveDirFilePath;
        this.extra = loadScReplyDps;
        this.value = originUri;
    }

    /**
     * Builds a kind 2 task. The source Uri goes to value, the original File (whose name becomes
     * the target name) to extra, and the follow-up runnable to input.
     */
    public BackgroundTask(MediaLoaderActivity activity, File originFile, Uri targetFileUri, Runnable runnable) {
        this.kind = 2;
        this.owner = activity;
        this.extra = originFile;
        this.value = targetFileUri;
        this.input = runnable;
    }
}
