/*
 * Runs a preview image load on a template preview holder for a stored template bean and name.
 * Every kind value leads to the same loadImage call, with false and two nulls, so kind does not
 * change the result.
 */
package app.adapter;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

public final class TemplateRunnable implements Runnable {
    public final int kind;
    public final TemplatePreviewAdapter.TemplatePreviewHolder listener;
    public final TemplateInfoBean bean;
    public final String name;

    public TemplateRunnable(TemplatePreviewAdapter.TemplatePreviewHolder listener, TemplateInfoBean bean, String name, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.bean = bean;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                listener.loadImage(false, bean, name, null, null);
                break;
            default:
                listener.loadImage(false, bean, name, null, null);
                break;
        }
    }
}
