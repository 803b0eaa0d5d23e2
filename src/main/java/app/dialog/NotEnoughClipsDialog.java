/*
 * Two-button dialog, 300 by 287 dp, inflated from dialog_not_enough_clips. onCreate finds the ok
 * and cancel views and wires both to one NotEnoughClipsClickListener. That listener identifies the
 * clicked button through this dialog's public fields, so the fields must be set first.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class NotEnoughClipsDialog extends ConfigurableDialog {

    public RelativeLayout okBtn;
    public TextView cancelBtn;

    public NotEnoughClipsDialog(Context context) {
        super(context, R.layout.dialog_not_enough_clips, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(287.0F),
                false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        okBtn = this.findViewById(R.id.duplicatingOkBtn);
        cancelBtn = this.findViewById(R.id.duplicatingCancelBtn);
        NotEnoughClipsClickListener clickListener = new NotEnoughClipsClickListener(this);
        okBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
    }


    public interface NotEnoughClipsListener {

    }

    /**
     * Expected to be a TemplateActivityListener; if it is null, the ok button only dismisses.
     */
    public NotEnoughClipsListener listener;
}
