/*
 * Ends a wait state on the editor activity. Mode 0 returns early if the activity is destroyed or
 * finishing. Otherwise it hides the wait screen, drops the edit tab when no unused items remain,
 * and starts playback. Any other mode only hides the wait screen, as ExportRunnable requests when
 * the output file can't be created.
 */
package app.garlator.callbacks;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.EditTemplateActivity;

import app.adapter.TabAdapter;

public final class EditWaitRunnable implements Runnable {

    public final int mode;
    public final EditTemplateActivity activity;

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                if (this.activity.isDestroyed() || this.activity.isFinishing()) {
                    return;
                }
                this.activity.setWaitScreen(false);
                if (this.activity.unusedItems.isEmpty()) {
                    TabAdapter tabAdapter = this.activity.tabAdapter;
                    String string = this.activity.getString(R.string.text_edit);
                    // The tab is removed by its displayed name, so the entry must equal the
                    // R.string.text_edit text exactly. notifyDataSetChanged then refreshes the tab
                    // strip.
                    tabAdapter.tabNames.remove(string);
                    tabAdapter.notifyDataSetChanged();
                }
                this.activity.startPlayer();
                return;
            default:
                this.activity.setWaitScreen(false);
                return;
        }
    }

    public EditWaitRunnable(EditTemplateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
