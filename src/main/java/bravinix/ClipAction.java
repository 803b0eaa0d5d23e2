/*
 * Runnable that ClipEditPanel passes along as the last step of a clip update. The int mode picks
 * the action: 0 rebuilds the tab strip, 1 finishes a non-animated reload, and any other value
 * starts the player through refreshEditor.
 */
package bravinix;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.callbacks.CallbackRouter;

public final class ClipAction implements Runnable {
    public final int mode;
    public final ClipEditPanel panel;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.panel.updateTabs();
                break;
            case 1:
                final ClipEditPanel panel = this.panel;
                // Does nothing once the activity is being destroyed or finishing, because every
                // step below touches the activity.
                if (!panel.activity.isDestroyed() && !panel.activity.isFinishing()) {
                    panel.activity.setWaitScreen(false);
                    final ClipEditPanel.OnChangeListener listener = panel.listener;
                    if (listener != null) {
                        final int clipPosition = panel.clipPosition;
                        // The listener must be a CallbackRouter whose target is a ClipShowPanel,
                        // or this cast fails.
                        final RecyclerView.Adapter<?> adapter = ((ClipShowPanel) ((CallbackRouter) listener).target).adapter;
                        if (adapter != null) {
                            adapter.notifyItemChanged(clipPosition);
                        }
                    }
                    final ClipResBean clip = panel.clip;
                    // Reloads without animation; ClipTask mode 2 then rebuilds the tabs.
                    panel.updateClipRes(clip, clip.getFirstVisualTime(), new ClipTask(panel, 2), false);
                    break;
                }
                break;
            default:
                ClipEditPanel.refreshEditor(this.panel);
                break;
        }
    }

    public ClipAction(ClipEditPanel panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }
}
