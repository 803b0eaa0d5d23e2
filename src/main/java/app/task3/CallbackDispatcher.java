/*
 * ResultCallback that routes a result to one of three activity flows, chosen by kind. Kind 0 takes
 * a Boolean flag and runs a merge export of a camera recording. It picks a frame rate, creates a
 * timestamped output file, checks the export size against the GL texture limit, links a saving
 * dialog to the exporter and starts the export. Kind 1 and any other kind treat the value as a
 * Float progress and post it to the activity's UI thread together with the dialog carried in
 * payload.
 */
package app.task3;

import android.content.res.Resources;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.entity.project.SpeedProject;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.tasks.BaseActivity;
import app.callbacks.CallbackAdapter;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.dialog.SavingDialog;
import app.dialog.TranscodeDialog;
import files.FileUtil;
import gl.GlUtil;
import callback.ResultCallback;
import app.speed3.SpeedContext;
import app.promo.StoragePathManager;
import app.garlator.GarlaTorExporter;
import app.thumb.ToastUtils;
import task.TaskRunnable;

public final class CallbackDispatcher implements ResultCallback {

    /**
     * Decides how target, payload and the result value are cast; a mismatched pairing throws
     * ClassCastException in onResult.
     */
    public final int kind;
    public final BaseActivity target;
    public final Object payload;

    public CallbackDispatcher(BaseActivity target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onResult(Object value) {
        switch (kind) {
            case 0: CameraActivity activity = (CameraActivity) target;
                    SpeedContext speedContext = (SpeedContext) payload;
                    // Unboxing a null value throws here, so callers of kind 0 must pass a non-null
                    // Boolean.
                    boolean exportFlag = (Boolean) value;

                    Log.e(activity.TAG, "startMergeExport: ");

                    long clipDuration = speedContext.speedEditor.getLength();
                    // Clips of at most 800,000 microseconds export at 60 fps and longer ones at
                    // 30: a 600,000 us clip gets 60, and a 1,200,000 us clip gets 30.
                    int frameRate = clipDuration <= TimeUnit.MILLISECONDS.toMicros(800L) ? 60 : 30;
                    ExportConfig.Factory.computeSize(10, speedContext.speedEditor.getAspectRatio());

                    StoragePathManager storagePathManager = StoragePathManager.getInstance();
                    Date date = new Date(System.currentTimeMillis());
                    StringBuilder builder = new StringBuilder();
                    builder.append("GarlaTor");
                    builder.append("_TestCameraOutput_");
                    // The file name embeds the current time formatted by the storage manager's
                    // dateFormat, so the name depends on the moment of export.
                    builder.append(storagePathManager.dateFormat.format(date));
                    builder.append(".mp4");
                    String cameraOutputName = builder.toString();

                    StringBuilder pathBuilder = new StringBuilder();
                    StoragePathManager cameraDir = StoragePathManager.getInstance();
                    pathBuilder.append(cameraDir.getCameraDir());
                    pathBuilder.append(File.separator);
                    pathBuilder.append(cameraOutputName);
                    String outputTest = pathBuilder.toString();

                    try {
                        // Any existing file at that path is deleted and recreated empty before the
                        // export. An IOException here shows an error toast and returns before the
                        // exporter is created.
                        boolean exists = FileUtil.exists(outputTest, 0);
                        if (exists) {
                            FileUtil.delete(outputTest);
                        }
                        FileUtil.createFile(outputTest);
                    } catch (IOException e) {
                        Log.e(activity.TAG, "onBtnExportClicked: ", e);
                        ToastUtils.showShortToast(activity.getString(R.string.unknown_error_tip));
                        return;
                    }

                    ExportConfig config2 = ExportConfig.Factory.create(10, speedContext.speedEditor.getAspectRatio(), outputTest,
                            clipDuration, frameRate, exportFlag);
                    int maxTexSize = GlUtil.getMaxTextureSize(false);
                    // The export is refused when either dimension exceeds the device's maximum GL
                    // texture size, and the record state is reset.
                    if (config2.width > maxTexSize || config2.height > maxTexSize) {
                        Resources res = activity.getResources();
                        ToastUtils.showShortToast(res.getString(R.string.camera_export_fail));
                        activity.resetRecordState();
                        return;
                    }

                    // The editor canvas takes the export dimensions before the exporter is built
                    // from the project.
                    speedContext.speedEditor.setCanvasSize(config2.width, config2.height);
                    SpeedProject speedProject = (SpeedProject) speedContext.target;
                    // The second argument is the negation of the optical-flow setting.
                    GarlaTorExporter garlaTorExporter = new GarlaTorExporter(speedProject, !activity.settingInfo.isOpticalFlow);

                    SavingDialog savingDialog = activity.getSavingDialog();
                    // The adapter links the dialog back to the exporter. The dialog is shown only
                    // if it is not already visible, so a dialog that is still open is reused.
                    CallbackAdapter adapter = new CallbackAdapter(garlaTorExporter, savingDialog, 1);
                    savingDialog.listener = adapter;
                    if (!savingDialog.isShowing()) {
                        savingDialog.show();
                    }

                    // ExportListener receives both the bare file name and the full output path,
                    // along with the config and dialog.
                    garlaTorExporter.export(config2, new ExportListener(activity, savingDialog, garlaTorExporter, config2, cameraOutputName, outputTest));
                    return;
            case 1:
                CutActivity cutActivity = (CutActivity) target;
                TranscodeDialog dialogC = (TranscodeDialog) payload;
                Float progress = (Float) value;
                // Null progress values are dropped; otherwise the dialog update runs on the UI
                // thread through runOnUiThread.
                if (progress != null) {
                    cutActivity.runOnUiThread(new ActionRunnable(cutActivity, dialogC, progress, 2));
                }
                break;
            default:
                MediaLoaderActivity mediaLoaderActivity = (MediaLoaderActivity) target;
                TranscodeDialog dialogB = (TranscodeDialog) payload;
                Float progressB = (Float) value;
                if (progressB != null) {
                    // Same progress path as kind 1, but the update goes through TaskRunnable with
                    // kind 6 for the media loader screen.
                    mediaLoaderActivity.runOnUiThread(new TaskRunnable(mediaLoaderActivity, dialogB, progressB, 6));
                }
                break;
        }
    }
}
