package debugview;

import android.app.Dialog;
import android.content.Context;

import com.accarunit.slowmotion.cn.R;

/**
 * The event settings' dialog, which the screen dismisses when it goes away.
 */
public final class DebugDialog extends Dialog {

    public DebugDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
