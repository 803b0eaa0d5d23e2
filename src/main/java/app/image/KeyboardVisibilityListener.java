/*
 * Watches global layout passes of a view's tree and reports the soft keyboard opening or closing,
 * by comparing the root view's height with the visible window frame. It registers itself in the
 * constructor and keeps keyboardShown, so each callback fires only when the state changes, not on
 * every layout.
 */
package app.image;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘打开/关闭事件监听
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public boolean keyboardShown;
    public KeyboardCallback listener;

    public interface KeyboardCallback {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public KeyboardVisibilityListener(View view, KeyboardCallback listener) {
        this.listener = listener;
        this.view = view;
        keyboardShown = false;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // A root height of 2000 with a visible frame of 1200 gives 800, over the 200 px threshold,
        // so the keyboard counts as shown; a difference of exactly 200 changes nothing.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardShown && heightDiff > 200) {
            keyboardShown = true;
            if (listener != null) {
                // 键盘打开
                listener.onKeyboardShown();
            }
        } else if (keyboardShown && heightDiff < 200) {
            keyboardShown = false;
            if (listener != null) {
                // 键盘关闭
                listener.onKeyboardHidden();
            }
        }
    }

}
