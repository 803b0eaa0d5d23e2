/*
 * Handles the exit icon of a FinishView: it hides the view and, only when a FinishListener is set,
 * finishes the activity that hosts it.
 */
package app.research.view;

import android.app.Activity;
import android.view.View;

public final class FinishExitListener implements View.OnClickListener
{
    public final FinishView finishView;

    @Override
    public final void onClick(final View view) {
        this.finishView.setVisibility(View.INVISIBLE);
        if (this.finishView.listener != null) {
            ((Activity) finishView.getContext()).finish();
        }
    }

    public FinishExitListener(final FinishView finishView) {
        super();
        this.finishView = finishView;
    }
}
