/*
 * Handles the confirm and cancel buttons of a ResetMusicDialog. When an AudioEditListener is set,
 * confirm clears the clip's resource path, reloads the owning AudioEditPanel with that clip and
 * drops the panel's clip reference. Both buttons then dismiss.
 */
package app.dialog;

import android.view.View;

import app.template.audio.AudioEditListener;
import app.template.audio.AudioEditPanel;

import com.prilaren.libtemplate.bean.res.ClipResBean;

public final class ResetMusicClickListener implements View.OnClickListener {
    public final ResetMusicDialog dialog;

    public ResetMusicClickListener(ResetMusicDialog _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == dialog.confirmBtn.getId()) {
            if (null != dialog.listener) {
                AudioEditPanel audioEditPanel = ((AudioEditListener) dialog.listener).owner;
                ClipResBean resBean = audioEditPanel.clip;
                if (null != resBean) {
                    // The path is cleared before loadAudio so the bean is reloaded without it.
                    // clip is nulled afterwards, so a repeated confirm finds null and does
                    // nothing.
                    resBean.resInfo.resPath = null;
                    audioEditPanel.loadAudio(resBean, null, true, false);
                    audioEditPanel.clip = null;
                }
            }
            dialog.dismiss();
        } else if (id == dialog.cancelBtn.getId()) {
            dialog.dismiss();
        }
    }
}
