/*
 * Click handler for the debug menu's event entry. It dismisses the dialog and starts the event
 * selection screen from the dialog's context, and it skips both steps if that context is null.
 */
package app.debugmenu;

import android.content.Intent;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

public final class EventSelectClickListener implements View.OnClickListener {

    public final DebugMenuDialog dialog;

    public EventSelectClickListener(DebugMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.getContext() == null) return;
        dialog.dismiss();
        Intent intent = new Intent(dialog.getContext(), EventSelectActivity.class);
        dialog.getContext().startActivity(intent);
    }

}
