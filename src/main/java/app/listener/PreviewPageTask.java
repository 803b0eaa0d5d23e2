/*
 * Runnable that asks the preview activity, reached through a TemplatePreviewPageListener, to start
 * the download for one page index. The switch has only a default branch, so every type value runs
 * initDownload.
 */
package app.listener;

import com.weltetec.garlator.activity.main.TemplatePreviewPageListener;

public final class PreviewPageTask implements Runnable {

    public final int type;
    public final TemplatePreviewPageListener activity;
    public final int index;

    public PreviewPageTask(final TemplatePreviewPageListener activity, final int index, final int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                this.activity.activity.initDownload(this.index);
                break;
            }
        }
    }
}
