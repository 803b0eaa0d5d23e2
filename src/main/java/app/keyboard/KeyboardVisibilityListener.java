/*
 * Watches the layout passes of an activity's content view and decides whether a soft keyboard is
 * open from how much of the root view the visible window frame leaves uncovered. keyboardShown
 * keeps the state, so each callback fires only when the state changes.
 */
package app.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardVisibilityListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View contentView;
    public boolean keyboardShown;
    public Callback callback;

    public int previousHeight;

    public interface Callback {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    public KeyboardVisibilityListener(Activity activity, Callback callback) {
        this.callback = callback;

        // This is the first child of the content frame; if it is null, no listener is registered
        // and onGlobalLayout never runs.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);

        keyboardShown = false;
        if (contentView != null && contentView.getViewTreeObserver() != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int currentHeight = r.height();

        // previousHeight starts at 0, so the first layout pass always evaluates. Example: a root
        // of 2000 and a visible height of 1200 give a keyboard of 800, which is above 500, so the
        // keyboard counts as shown.
        if (currentHeight != previousHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootViewHeight - currentHeight;

            // the keyboard counts as shown once it covers more than a quarter of the root view
            if (!keyboardShown && keyboardHeight > rootViewHeight / 4) {
                keyboardShown = true;
                if (callback != null) callback.onKeyboardShown();

            } else if (keyboardShown && keyboardHeight < rootViewHeight / 4) {
                keyboardShown = false;
                if (callback != null) callback.onKeyboardHidden();
            }
            previousHeight = currentHeight;
        }
    }
}
