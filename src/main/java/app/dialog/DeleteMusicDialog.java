/*
 * Two-button dialog, 300 by 245 dp, inflated from dialog_delete_music. onCreate looks up the
 * delete and cancel views and hands both to one DeleteMusicClickListener. That listener tells the
 * buttons apart by reading deleteBtn, cancelBtn and listener back from this dialog's public
 * fields.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class DeleteMusicDialog extends ConfigurableDialog {

    public RelativeLayout deleteBtn;
    public TextView cancelBtn;

    public DeleteMusicDialog(Context context) {
        super(context, R.layout.dialog_delete_music, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(245.0F),
                false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fields stay null until onCreate runs, and the click listener compares against
        // them.
        deleteBtn = findViewById(R.id.deleteMusicDeleteBtn);
        cancelBtn = findViewById(R.id.deleteMusicCancelBtn);

        DeleteMusicClickListener clickListener = new DeleteMusicClickListener(this);
        deleteBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
    }

    public interface DeleteMusicListener {
        void onConfirm();
    }

    /**
     * Set by the caller; if it is left null, the delete button only dismisses.
     */
    public DeleteMusicListener listener;
}
