package app.dialog;

import android.content.Context;

/**
 * Fixed-size dialog base under the name that the blur, storage, intensity and restore dialogs
 * extend; ConfigurableDialog holds the layout, size and cancel rules.
 */
public class BaseDialog extends ConfigurableDialog {

    public BaseDialog(Context context, int layoutRes, int width, int height, boolean cancelOnTouchOutside, boolean cancelOnBack, int styleId) {
        super(context, layoutRes, width, height, cancelOnTouchOutside, cancelOnBack, styleId);
    }
}
