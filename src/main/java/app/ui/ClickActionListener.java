/*
 * Click handler for a CompatibleResolutionSelectView whose action code picks the behaviour. Action
 * 0 hides the view; any other value calls the view's compatibility listener, or does nothing if
 * none is set.
 */
package app.ui;

import android.view.View;

import com.weltetec.garlator.view.CompatibleResolutionSelectView;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final CompatibleResolutionSelectView selectView;

    public ClickActionListener(CompatibleResolutionSelectView view, int i) {
        this.action = i;
        this.selectView = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.selectView.setVisibility(View.GONE);
                return;
            default:
                // The listener is read at click time, so one set after this handler was built is
                // still used.
                CompatibleResolutionSelectView.CompatibilityModeListener listener = this.selectView.compatibilityListener;
                if (listener != null) {
                    listener.onCompatibilityClick();
                    return;
                }
                return;
        }
    }
}
