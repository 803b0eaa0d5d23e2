/*
 * Rating prompt of 300 by 210 dp. Its close and go buttons share one StarClickListener, which
 * tells them apart by view id.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import app.thumb.SystemUtils;

public final class RateDialog extends ConfigurableDialog {
    public ImageView closeButton;
    public TextView goButton;
    /**
     * Kept so StarClickListener can read the package name when opening the market page.
     */
    public Context context;

    public RateDialog(Context context) {
        super(context,
                R.layout.dialog_star_45,
                SystemUtils.dpToPx(300.0F),
                SystemUtils.dpToPx(210.0F),
                true,
                false,
                R.style.Dialog
        );
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closeButton = findViewById(R.id.closeBtn);
        goButton = findViewById(R.id.goBtn);

        StarClickListener click = new StarClickListener(this);
        closeButton.setOnClickListener(click);
        goButton.setOnClickListener(click);
    }

    @Override
    public final void show() {
        super.show();
    }
}
