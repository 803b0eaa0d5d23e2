/*
 * A Runnable that reloads a template preview into a TemplateViewHolder with Glide's memory cache
 * allowed (isReuse false) and without success or error callbacks. Both mode values lead to the
 * same call.
 */
package app.adapter;

import com.weltetec.garlator.config.HighLightInfo;

public final class PreviewLoadTask implements Runnable {
    public final HighLightTemplateAdapter.TemplateViewHolder holder;
    public final HighLightInfo info;
    public final String previewUrl;
    /**
     * Every value takes the same path in run.
     */
    public final int mode;

    public PreviewLoadTask(HighLightTemplateAdapter.TemplateViewHolder holder, HighLightInfo info, String previewUrl, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.info = info;
        this.previewUrl = previewUrl;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                holder.loadPreview(false, info, previewUrl, null, null);
                return;
            default:
                holder.loadPreview(false, info, previewUrl, null, null);
        }
    }
}
