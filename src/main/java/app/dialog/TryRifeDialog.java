/*
 * Fixed-size 300x340 dp offer dialog whose try and close buttons share one TryRifeClickListener.
 * The caller sets listener to be told when the try button is chosen.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

public final class TryRifeDialog extends ConfigurableDialog {
    public RelativeLayout tryRifeButton;
    public ImageView closeButton;
    public TryRifeListener listener;

    public TryRifeDialog(Context context) {
        super(context, R.layout.dialog_try_rife, SystemUtils.dpToPx(300.0F), SystemUtils.dpToPx(340.0F), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.tryRifeButton = findViewById(R.id.tryRifeBtn);
        this.closeButton = findViewById(R.id.closeBtn);
        // One instance serves both buttons and tells them apart by view ID.
        TryRifeClickListener clickListener = new TryRifeClickListener(this);
        this.tryRifeButton.setOnClickListener(clickListener);
        this.closeButton.setOnClickListener(clickListener);
    }

    public interface TryRifeListener {
        void onTryRife();
    }
}
