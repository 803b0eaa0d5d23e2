/*
 * Runnable that calls the holder's loadPreview with savedState false and no callbacks, for the
 * given template and path; every kind value takes the same branch.
 */
package app.adapter;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

public final class TemplateBindTask implements Runnable {
  public final int kind;
  public final TemplateAdapter.TemplateViewHolder holder;
  public final TemplateInfoBean template;
  public final String path;

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        this.holder.loadPreview(false, this.template, this.path, null, null);
        return;
      default:
        this.holder.loadPreview(false, this.template, this.path, null, null);
        return;
    }
  }

  /**
   * The holder, template and path are stored unchanged and used only when run is called.
   */
  public TemplateBindTask(TemplateAdapter.TemplateViewHolder templateViewHolder, TemplateInfoBean templateInfoBean, String path, int kind) {
    this.kind = kind;
    this.holder = templateViewHolder;
    this.template = templateInfoBean;
    this.path = path;
  }
}
