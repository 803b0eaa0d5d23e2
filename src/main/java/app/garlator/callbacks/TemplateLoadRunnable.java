/*
 * Restores the editor's player after an export in two steps. Mode 0 loads the template into the
 * player, passing a mode 1 instance as the setTemplate callback. Mode 1 posts PlayerTaskRunnable
 * mode 1 to the UI thread to seek back to time.
 */
package app.garlator.callbacks;

import template.player.TemplatePlayer;

public final class TemplateLoadRunnable implements Runnable {

    public final int mode;
    public final ExportProgressListener parent;
    public final long time;

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                TemplatePlayer player = this.parent.activity.player;
                // If either is null, nothing further is posted.
                if (player != null && this.parent.activity.templateBean != null) {
                    player.setTemplate(this.parent.activity.templateBean, new TemplateLoadRunnable(this.parent, this.time, 1));
                }
                return;
            }
            default:
                this.parent.activity.runOnUiThread(new PlayerTaskRunnable(this.parent, this.time, 1));
                return;
        }
    }

    public TemplateLoadRunnable(ExportProgressListener parent, long time, int mode) {
        this.mode = mode;
        this.parent = parent;
        this.time = time;
    }
}
