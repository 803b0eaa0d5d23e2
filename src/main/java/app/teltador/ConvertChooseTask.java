/*
 * Decides how an imported video continues once the wait screen is cleared. Checks run in fixed
 * priority: useDefault first, then needConvert with forceConvert, then needConvert alone, and
 * otherwise a dialog asks the user. Only the dialog path defers the decision, through an
 * AlbumCallback that holds both paths.
 */
package app.teltador;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import app.dialog.ConvertChooseDialog;
import app.task3.ActionRunnable;
import app.speed.update.ThreadUtils;

public final class ConvertChooseTask implements Runnable {
    public final String path;
    public final boolean forceConvert;
    public final String outputPath;
    public final boolean needConvert;
    public final boolean useDefault;
    public final MediaLoaderActivity activity;

    @Override
    public void run() {
        activity.setWaitScreen(false);
        // useDefault outranks both convert flags; onlySelect then picks returning outputPath
        // directly or opening the cut screen on path.
        if (useDefault) {
            if (!activity.selectionConfig.onlySelect) {
                activity.startCutActivity(path, outputPath, false, true);
            } else {
                activity.openTargetWithPath(outputPath);
            }
        } else if (needConvert && forceConvert) {
            // With both flags set, the conversion runs through ThreadUtils as ActionRunnable kind
            // 4 instead of transcodeAndReturn.
            ThreadUtils.execute(new ActionRunnable(activity, path, outputPath, 4));
        } else if (needConvert) {
            // needConvert without forceConvert: transcode path to outputPath and return the
            // result.
            activity.transcodeAndReturn(path, outputPath);
        } else {
            // Neither flag is set: a non-cancelable full-screen chooser, shown with style 1
            // (DialogFragment's no-title style), lets the user decide.
            ConvertChooseDialog chooser = new ConvertChooseDialog();
            chooser.setCancelable(false);
            chooser.setStyle(1, R.style.FullScreenDialog);
            chooser.setCancelable(false);
            chooser.listener = new AlbumCallback(activity, path, outputPath);  //Callback listener
            chooser.show(activity.getSupportFragmentManager(), "ConvertVideoChoose");
        }
    }

    /**
     * Parameter order: useDefault, then both paths, then needConvert and forceConvert.
     */
    public ConvertChooseTask(MediaLoaderActivity activity, boolean useDefault, String path, String outputPath, boolean needConvert, boolean forceConvert) {
        this.activity = activity;
        this.useDefault = useDefault;
        this.path = path;
        this.outputPath = outputPath;
        this.needConvert = needConvert;
        this.forceConvert = forceConvert;
    }
}
