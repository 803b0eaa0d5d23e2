/*
 * Fixed 300 by 210 dp dialog from the star layout. Its single ok button is handled by a
 * StarOkClickListener that receives this dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import app.thumb.SystemUtils;

public final class StarDialog extends ConfigurableDialog {
    public TextView okButton;

    public StarDialog(Context context) {
        super(context,
                R.layout.dialog_star_123,
                SystemUtils.dpToPx(300.0F),
                SystemUtils.dpToPx(210.0F),
                true,
                false,
                R.style.Dialog
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up in onCreate, so okButton stays null until the dialog is first shown.
        okButton = findViewById(R.id.okBtn);

        okButton.setOnClickListener(new StarOkClickListener(this));
    }

}
