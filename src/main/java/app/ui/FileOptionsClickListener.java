/*
 * Routes taps on the file options panel to the FormatConversionActivity held by the panel's
 * DialogCallback listener. Convert, video info and play open other screens for the panel's
 * filePath, rename opens the activity's shared rename dialog, and delete drops the file from the
 * recent-files lists. When no listener is set, a branch only hides the panel, and every branch
 * ends by hiding it. The activity is reached by casting the listener, so the listener has to be a
 * DialogCallback.
 */
package app.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertPlayActivity;
import com.weltetec.garlator.activity.videoconvert.VideoInfoActivity;
import com.weltetec.garlator.entity.FcFilesModel;
import com.weltetec.garlator.entity.FcSampleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.clicks.AppUtils;
import app.dialog.RenameDialog;
import app.promo.RecentFilesManager;
import app.promo.SaveSampleListTask;
import app.videoconvert.DialogCallback;
import app.videoconvert.ImportCallback;

public final class FileOptionsClickListener implements View.OnClickListener {

    public final FileOptionsView optionsView;

    public FileOptionsClickListener(FileOptionsView optionsView) {
        this.optionsView = optionsView;
    }

    @Override
    public final void onClick(View v) {
        int i = v.getId();
        String filePath;

        if (i == optionsView.binding.convertOptionBtn.getId()) {
            if (optionsView.listener != null) {
                filePath = optionsView.filePath;
                FormatConversionActivity activity = ((DialogCallback) optionsView.listener).activity;
                // Throws a NullPointerException here if the callback holds no activity.
                Objects.requireNonNull(activity);
                // Request code 4023 differs from the 4022 used for the video info screen, so the
                // two results come back under different codes.
                activity.startActivityForResult(new Intent(activity, VideoConvertCutActivity.class)
                        .putExtra("INPUT_VIDEO_PATH", filePath), 4023);
                AppUtils.reportEvent("cn_core data", "格式转换_convert_进入");
            }
            optionsView.hide();
        } else if (i == ((RelativeLayout) optionsView.binding.videoinformationOptionBtn).getId()) {
            if (optionsView.listener != null) {
                filePath = optionsView.filePath;
                FormatConversionActivity activity = ((DialogCallback) optionsView.listener).activity;
                Objects.requireNonNull(activity);
                Intent intent = new Intent(activity, VideoInfoActivity.class).putExtra("media_path", filePath);
                activity.startActivityForResult(intent, 4022);
                AppUtils.reportEvent("cn_core data", "格式转换_video_information_进入");
            }
            optionsView.hide();
        } else if (i == ((RelativeLayout) optionsView.binding.playOptionBtn).getId()) {
            if (optionsView.listener != null) {
                filePath = optionsView.filePath;
                FormatConversionActivity activity = ((DialogCallback) optionsView.listener).activity;
                Intent intent = new Intent(activity, VideoConvertPlayActivity.class);
                intent.putExtra("VIDEO_INPUT_PATH", filePath);
                // Playback is started without asking for a result, unlike the convert and info
                // screens.
                activity.startActivity(intent);
                AppUtils.reportEvent("cn_core data", "格式转换_play_进入");
            }
            optionsView.hide();
        } else if (i == ((RelativeLayout) optionsView.binding.renameOptionBtn).getId()) {
            if (optionsView.listener != null) {
                filePath = optionsView.filePath;
                FormatConversionActivity activity = ((DialogCallback) optionsView.listener).activity;
                // The rename dialog is created once and kept on the activity, so later renames
                // reuse the same instance.
                if (activity.renameDialog == null) {
                    activity.renameDialog = new RenameDialog(activity);
                }
                RenameDialog dialog = activity.renameDialog;
                dialog.show();
                // Pre-fills the dialog with the part of the name before the first dot, so
                // "clip.v2.mp4" gives "clip". split drops trailing empty strings, so a name made
                // only of dots, such as "...", yields an empty array and the length check skips
                // it.
                String[] tmp = new File(filePath).getName().split("\\.");
                if (tmp != null && tmp.length > 0) {
                    dialog.editText.setText(tmp[0]);
                    // Moves the cursor to the end of the pre-filled text.
                    dialog.editText.setSelection(dialog.editText.getText().length());
                }
                if (activity.renameDialog == null) {
                    activity.renameDialog = new RenameDialog(activity);
                }
                // The listener is replaced on every rename tap, so it always carries the path of
                // the file chosen last.
                activity.renameDialog.listener = new ImportCallback((DialogCallback) optionsView.listener, filePath);
            }
            optionsView.hide();
        } else if (i == optionsView.binding.deleteOptionBtn.getId()) {
            if (optionsView.listener != null) {
                filePath = optionsView.filePath;
                FormatConversionActivity activity = ((DialogCallback) optionsView.listener).activity;
                Objects.requireNonNull(activity);
                // With no path, delete does nothing, not even refresh the list.
                if (filePath != null) {
                    FcFilesModel video = null;
                    // isConvertedTab chooses which recent-files list loses the path. Only the
                    // original-files branch also updates the delete flags and the saved sample
                    // list.
                    if (activity.isConvertedTab) {
                        RecentFilesManager manager = RecentFilesManager.getInstance();
                        // The scan does not stop at the first match, so if several entries share
                        // the path, the last one found is the one removed.
                        for (int index = 0; index < manager.convertedFiles.size(); index++) {
                            if (manager.convertedFiles.get(index).getAbsPath().equals(filePath)) {
                                video = manager.convertedFiles.get(index);
                            }
                        }
                        if (video != null) {
                            manager.convertedFiles.remove(video);
                            // The whole updated list is saved after each removal.
                            manager.saveConvertedFiles(manager.convertedFiles);
                        }
                    } else {
                        RecentFilesManager manager = RecentFilesManager.getInstance();
                        for (int index = 0; index < manager.originalFiles.size(); index++) {
                            if (manager.originalFiles.get(index).getAbsPath().equals(filePath)) {
                                video = manager.originalFiles.get(index);
                            }
                        }
                        if (video != null) {
                            manager.originalFiles.remove(video);
                            // Only a path already tracked in deleteFlags is marked TRUE; untracked
                            // paths are not added to the map.
                            if (manager.deleteFlags.containsKey(video.getAbsPath())) {
                                manager.deleteFlags.put(video.getAbsPath(), Boolean.TRUE);
                            }
                            manager.saveOriginalFiles(manager.originalFiles);
                            HashMap<String, Boolean> flags = manager.deleteFlags;
                            // Copies every flag into a new list of FcSampleModel, so the posted
                            // task works on this snapshot and not on the live map.
                            ArrayList<FcSampleModel> deleteList = new ArrayList<>();
                            for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
                                deleteList.add(new FcSampleModel(entry.getKey(), entry.getValue().booleanValue()));
                            }
                            // replace any pending save of the sample list with the latest one
                            manager.sampleHandler.removeMessages(11);
                            // The task is attached as the message's callback, so the handler runs
                            // SaveSampleListTask when the message is delivered.
                            Message message = Message.obtain(manager.sampleHandler, new SaveSampleListTask(deleteList));
                            message.what = 11;
                            manager.sampleHandler.sendMessage(message);
                        }
                    }
                    // Refreshes the list even when no matching entry was found.
                    activity.refreshFileList();
                }
            }
            optionsView.hide();
        } else if (i == optionsView.binding.closeBtn.getId())
            optionsView.hide();
    }
}
