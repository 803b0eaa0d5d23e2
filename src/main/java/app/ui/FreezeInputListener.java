package app.ui;

import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.view.fragment.TextContentInputDialogFragment;

/**
 * Marks the freeze duration input dialog as belonging to its time freeze view.
 */
public final class FreezeInputListener implements TextContentInputDialogFragment.OnTextConfirmListener {

    public final TimeFreezeView view;

    public FreezeInputListener(TimeFreezeView view) {
        this.view = view;
    }
}
