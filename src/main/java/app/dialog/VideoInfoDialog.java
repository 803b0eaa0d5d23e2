/*
 * Fixed-size 300x270 dp dialog that shows the text in info, which the caller sets before show().
 * Its OK button goes to a ClickDispatcher.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.cut.handlers.ClickDispatcher;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class VideoInfoDialog extends ConfigurableDialog {
    public static final int DEFAULT_VALUE = 0;
    public TextView infoText;
    public String info;

    public VideoInfoDialog(Context context) {
        super(context, R.layout.dialog_debug_video_info, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(270.0F), true, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.infoText = findViewById(R.id.infoTV);
        ((TextView) findViewById(R.id.okBtn)).setOnClickListener(new ClickDispatcher(this, 15));
    }

    @Override
    public final void show() {
        super.show();

        // info is copied on every show(), so changing it and showing again updates the text; a
        // null value leaves the label empty.
        this.infoText.setText(this.info);
    }
}
