/*
 * Closes the debug menu dialog when the view it is attached to is clicked, and does nothing else.
 */
package app.debugmenu;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    public final DebugMenuDialog dialog;

    public CloseClickListener(DebugMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
