/*
 * Holds the TimeFreezeView for a text-confirm listener of the content input dialog; it declares no
 * methods of its own.
 */
package app.ui;

import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.view.fragment.TextContentInputDialogFragment;

public final class TimeFreezeTextCallback implements TextContentInputDialogFragment.OnTextConfirmListener {

    public final TimeFreezeView timeFreezeView;

    public TimeFreezeTextCallback(TimeFreezeView view) {
        this.timeFreezeView = view;
    }
}
