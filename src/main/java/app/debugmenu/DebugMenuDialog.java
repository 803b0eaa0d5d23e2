/*
 * Debug menu dialog that uses the app's dialog style. On creation it inflates its layout and gives
 * each of its three entries a listener that holds this dialog, so the listener can dismiss it.
 */
package app.debugmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.accarunit.slowmotion.cn.R;

public final class DebugMenuDialog extends Dialog {

    public DebugMenuDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views
        // to attach listeners to.
        setContentView(R.layout.dialog_debug_menu);
        findViewById(R.id.tv_event_debug).setOnClickListener(new EventSelectClickListener(this));
        findViewById(R.id.tv_crash_debug).setOnClickListener(new CrashBrowseClickListener(this));
        findViewById(R.id.tv_close).setOnClickListener(new CloseClickListener(this));
    }

}
