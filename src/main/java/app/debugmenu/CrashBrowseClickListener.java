/*
 * Click handler for the debug menu that first dismisses the dialog and then opens the crash
 * browsing screen.
 */
package app.debugmenu;

import android.content.Intent;
import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

public final class CrashBrowseClickListener implements View.OnClickListener {

    public final DebugMenuDialog dialog;

    public CrashBrowseClickListener(DebugMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The dialog's context is still used after dismiss to build and start the intent.
        Intent intent = new Intent(dialog.getContext(), CrashBrowseActivity.class);
        dialog.getContext().startActivity(intent);
    }

}
