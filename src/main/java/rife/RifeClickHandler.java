/*
 * Click listener for the RIFE test screen, with behavior chosen by mode. Mode 0 selects the
 * default-mode button and sets the activity's mode to 8. Any other mode starts an export of the
 * activity's media into a new timestamped mp4 in the public directory, using the mode stored on
 * the activity. The export shares a one-element session array with a saving dialog and a
 * RifeExportListener, which report progress and the final result.
 */
package rife;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.callbacks.CallbackAdapter;
import app.dialog.SavingDialog;
import app.dispatch.TestActivityCallback;
import app.export.VideoExportRenderer;
import app.promo.StoragePathManager;
import app.timeline2.EventDispatcher;
import app.videoexport.AudioMixerInput;
import app.videoexport.ExportCallback;
import files.FileUtil;
import com.weltetec.garlator.test.rife.RifeTestActivity;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.vavcomposition.export.ExportConfig;
import java.io.IOException;

public final class RifeClickHandler implements View.OnClickListener {

    public final RifeTestActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (this.mode)
        {
        case 0: {
            RifeTestActivity rifeTestActivity = this.activity;
            ((TextView) rifeTestActivity.binding.tvDefaultMode).setSelected(true);
            ((TextView) rifeTestActivity.binding.tvMode11).setSelected(false);
            // The value stored here is read later as the ExportConfig mode when the export button
            // is clicked.
            rifeTestActivity.mode = 8;
            return;
        }
        default: {

            RifeTestActivity activity = this.activity;
            int mode = activity.mode;
            // The millisecond timestamp in the name gives each run its own output file.
            String outputPath = StoragePathManager.getInstance().getPublicDir() + "test_rife_" + System.currentTimeMillis() + ".mp4";
            Log.e("OfFrameTestActivity", "onCreate: " + outputPath);


            EncryptShaderUtil.instance.getBinFromAsset("rife_mode/null/flownet.param");
            EncryptShaderUtil.instance.getBinFromAsset("rife_mode/null/flownet.param.bin");
            EncryptShaderUtil.instance.getBinFromAsset("rife_mode/null/contextnet.param");
            EncryptShaderUtil.instance.getBinFromAsset("rife_mode/null/contextnet.bin");
            EncryptShaderUtil.instance.getBinFromAsset("rife_mode/null/fusionnet.param");
            EncryptShaderUtil.instance.getBinFromAsset("rife_mode/null/fusionnet.bin");


            Log.e("OfFrameTestActivity", "onProcessClick: ");

            TestActivityCallback callback = new TestActivityCallback(activity, 1);
            EventDispatcher dispatcher = EventDispatcher.RIFE_TEST;

            // When the activity is finishing or destroyed, or the path is empty, no export starts
            // and the dispatcher gets null instead.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (!TextUtils.isEmpty(outputPath)) {
                    long startTime = System.currentTimeMillis();

                    // A one-element array lets the dialog listener, export listener and finish
                    // task all reach the same session, and lets the finish task clear it.
                    final ExportCallback[] session = new ExportCallback[1];
                    session[0] = new ExportCallback();
                    VideoExportRenderer render = new VideoExportRenderer(activity.mediaMetadata, 0L, "RifeTest");
                    session[0].setup(render, new AudioMixerInput(activity.mediaMetadata));

                    // A failed file creation is rethrown unchecked, so the export stops before the
                    // dialog is shown.
                    try {
                        FileUtil.createFile(outputPath);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // The output frame rate is twice the source rate, cut to an int. For example,
                    // 29.97 fps becomes 59.94, then 59.
                    ExportConfig config = ExportConfig.Factory
                            .create(mode, (float) activity.mediaMetadata.getDisplayAspectRatio(), outputPath, activity.mediaMetadata.durationUs, (int) (activity.mediaMetadata.frameRate * 2.0), activity.mediaMetadata.hasAudio);

                    Log.e("OfFrameTestActivity",  "processRifeVideo: "+(activity.mediaMetadata.frameRate*2.0));
                    // The dialog is created once and reused on later clicks. It is shown only if
                    // it is not already visible.
                    if (activity.savingDialog == null) {
                        activity.savingDialog = new SavingDialog(activity);
                    }
                    final SavingDialog tranCodeDialog = activity.savingDialog;
                    tranCodeDialog.listener = new CallbackAdapter(session, tranCodeDialog,5);
                    if (!tranCodeDialog.isShowing()) {
                        tranCodeDialog.show();
                    }

                    session[0].export(config, new RifeExportListener(activity, tranCodeDialog, callback, session, outputPath, startTime));

                } else {
                    dispatcher.accept(null);
                }

            } else {
                dispatcher.accept(null);
            }

            return;
        }
        }
    }

    public RifeClickHandler(RifeTestActivity activityd, int mode) {
        this.mode = mode;
        this.activity = activityd;
    }
}
