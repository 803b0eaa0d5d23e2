package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

/**
 * Offers a video that this app could not convert (type 0) or any video (type 1) for conversion
 * elsewhere: share hands the path to callback.onSuccess, cancel calls callback.onCancel. The
 * callback closes the dialog.
 */
public final class ConvertOptionDialog extends ConfigurableDialog {
    public TextView titleView;
    public TextView confirmButton;
    public TextView cancelButton;
    public ConvertCallback callback;
    public int type;
    public String path;

    public ConvertOptionDialog(Context context) {
        super(context, R.layout.dialog_convert_option, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(240.0F), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.titleView = findViewById(R.id.convertOptionTitleTV);
        this.confirmButton = findViewById(R.id.convertOptionShareBtn);
        this.cancelButton = findViewById(R.id.convertOptionCancelBtn);
        this.confirmButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSuccess(path);
            }
        });
        this.cancelButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public final void show(int type, String path) {
        this.type = type;
        this.path = path;
        // Must come first so that onCreate has assigned the views.
        super.show();
        titleView.setText(type == 0 ? R.string.convert_option_failed_title : R.string.convert_option_title);
    }

    public interface ConvertCallback {
        void onCancel();

        void onSuccess(String path);
    }
}
