/*
 * Base dialog that takes its layout, window size, outside-touch cancelling and back-key handling
 * as constructor arguments and applies them in onCreate. Subclasses call super.onCreate first and
 * then look up their views in the content view it has set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ConfigurableDialog extends Dialog {

    public int layoutRes;
    public int width;
    public int height;
    public boolean cancelOnTouchOutside;
    public boolean cancelOnBack;

    /**
     * width and height are written directly into the window's layout parameters, so they are pixel
     * values; the subclasses pass SystemUtils.dpToPx results.
     */
    public ConfigurableDialog(Context context, int layoutRes, int width, int height, boolean cancelOnTouchOutside, boolean cancelOnBack, int styleId) {
        super(context, styleId);
        this.layoutRes = layoutRes;
        this.width = width;
        this.height = height;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelOnBack = cancelOnBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the root view's own layout parameters, so the window
        // size set below is what decides the dialog's dimensions.
        View view = View.inflate(getContext(), layoutRes, null);
        setContentView(view);

        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        // Changes to params only take effect once they are passed back through setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        params.width = width;
        window.setAttributes(params);

        // Returning true swallows the back key release, so the dialog is not cancelled by it
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && cancelOnBack);
    }
}
