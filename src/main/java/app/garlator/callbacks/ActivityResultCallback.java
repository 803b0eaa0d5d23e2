/*
 * Dispatches one asynchronous result to an activity, with kind choosing the branch and fixing
 * which types owner, payload and value must have, or a ClassCastException follows. Kind 0 checks a
 * picked audio path and returns it to the caller through the payload Intent. Kind 1 finishes with
 * a SoundInfo built from the payload that points at the new local path. Any other kind forwards a
 * Float to a TranscodeDialog.
 */
package app.garlator.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.prilaren.audio.SoundInfo;

import callback.ResultCallback;
import app.dialog.TranscodeDialog;
import app.tasks.BaseActivity;
import app.thumb.AudioFormats;
import app.thumb.ToastUtils;
import task.TaskRunnable;

public final class ActivityResultCallback implements ResultCallback {
    public final int kind;
    public final BaseActivity owner;
    public final Object payload;

    @Override
    public void onResult(Object value) {
        int kindLocal = kind;
        if (kindLocal != 0) {
            if (kindLocal != 1) {
                CMCutActivity activity = (CMCutActivity) owner;
                TranscodeDialog dialog = (TranscodeDialog) payload;
                Float fraction = (Float) value;
                // A null fraction is dropped; otherwise the dialog update is posted with
                // runOnUiThread so the dialog is only touched on the UI thread.
                if (fraction != null) {
                    activity.runOnUiThread(new TaskRunnable(activity, dialog, fraction, 19));
                }
                return;
            }
            TpAudioGroupActivity activity = (TpAudioGroupActivity) owner;
            SoundInfo sound = (SoundInfo) payload;
            String path = (String) value;
            SoundInfo info = new SoundInfo(sound);
            // localUri is set empty and localPath set to the result, so the activity gets the file
            // by path rather than by URI.
            info.localUri = "";
            info.localPath = path;
            activity.finishWithLocalAudio(info);
            return;
        }
        TpAudioGroupActivity activity = (TpAudioGroupActivity) owner;
        Intent intent = (Intent) payload;
        String path = (String) value;
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showShortToast(activity.getString(R.string.cant_parse_tip));
            return;
        }
        // The extension is the text after the last dot, lowercased for the lookup: "/x/Song.MP3"
        // gives "mp3". A path with no dot yields the whole path, which then fails the lookup
        // unless it matches an entry.
        String substring = path.substring(path.lastIndexOf(".") + 1);
        if (!AudioFormats.audioExtensions.contains(substring.toLowerCase())) {
            ToastUtils.showShortToast(activity.getString(R.string.tip_file_not_supported));
        } else if (!activity.isSupportedAudio(path)) {
            ToastUtils.showShortToast(activity.getString(R.string.tip_file_not_supported));
        } else {
            activity.addLocalAudio(path);
            intent.putExtra("local_path", path);
            intent.putExtra("func_type", 12);
            // The intent carries local_path and func_type 12.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            // Called right after finish() so the exit uses anim_bottom_push_out with no enter
            // animation.
            activity.overridePendingTransition(0, R.anim.anim_bottom_push_out);
        }
    }

    public ActivityResultCallback(BaseActivity owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
}
