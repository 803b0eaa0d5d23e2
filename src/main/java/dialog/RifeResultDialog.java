package dialog;

import android.content.Context;
import android.os.Bundle;

import com.accarunit.slowmotion.cn.R;

import app.dialog.ConfigurableDialog;
import app.thumb.SystemUtils;

/**
 * Explains the AI frames result: the video now holds twice the frames, which slow preview shows.
 */
public final class RifeResultDialog extends ConfigurableDialog {

    public RifeResultDialog(Context context) {
        super(context, R.layout.dialog_rife_result, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(206.67f), true, true, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
    }
}
