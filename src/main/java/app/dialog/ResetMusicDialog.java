/*
 * Two-button dialog, 300 by 245 dp, inflated from dialog_reset_music. onCreate finds the confirm
 * and cancel views and attaches one ResetMusicClickListener to both. That listener tells the
 * buttons apart by reading the views and the listener back from these public fields.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class ResetMusicDialog extends ConfigurableDialog {
    public RelativeLayout confirmBtn;
    public TextView cancelBtn;

    public ResetMusicDialog(Context context) {
        super(context, R.layout.dialog_reset_music, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(245.0F),
                false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmBtn = findViewById(R.id.resetMusicResetBtn);
        cancelBtn = findViewById(R.id.resetMusicCancelBtn);

        ResetMusicClickListener clickListener = new ResetMusicClickListener(this);
        confirmBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
    }

    /**
     * Cast to AudioEditListener on confirm; if it is null, confirm only dismisses.
     */
    public ResetMusicListener listener;

    public interface ResetMusicListener {

    }
}
