/*
 * Click handler for the template preview screen. The thumbnail closes the activity, and the handle
 * starts using the template at the current pager position. Using a template checks the OS version,
 * then the unlock state. For an unlocked template, the model and resource folders are checked;
 * missing parts are downloaded or prepared, and the editor opens when nothing is missing. A locked
 * template goes to billing. An analytics event is logged per use, and clicks on any other view do
 * nothing.
 */
package app.listener;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;

import app.common.PathConfig;
import app.dialog.UnsupportedFeatureDialog;
import app.download.DownloadManager;
import app.fade.TaskRunnable;
import app.promo.BillingManager;
import app.tasks.DispatchRunnable;
import gammamath.Logger2;
import gammamath.Strings;
import v2.DownloadRequest;

public final class PreviewClickListener implements View.OnClickListener {

    public final TemplatePreviewVideoActivity activity;

    public PreviewClickListener(final TemplatePreviewVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        if (id == this.activity.binding.thumbnail.getId()) {
            this.activity.finish();
        }
        else if (id == ((RelativeLayout)this.activity.binding.handle).getId()) {
            final TemplatePreviewVideoActivity activity = this.activity;
            // currentPosition must be a valid index into templates, or get throws.
            final TemplateInfoBean templateInfoBean = activity.templates.get(activity.currentPosition);
            final boolean equals = "cartoon".equals(templateInfoBean.getCategory());
            final boolean b2 = equals || "cutout".equals(templateInfoBean.getCategory());
            // Cartoon and cutout templates need Android 8.0 or newer
            if (b2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                UnsupportedFeatureDialog.newInstance(this.activity.getString(R.string.feature_need_higher_version)).show(this.activity.getSupportFragmentManager(), "not support valkun");
            }
            else {
                if (this.activity.isTemplateUnlocked(templateInfoBean)) {
                    String modelPath = null;
                    boolean exists = false;
                    String modelUrl = null;
                    String modelPath2 = null;
                    // Picks the model folder, download URL and local zip path by category: cartoon
                    // and cutout share mode_v1, and d3d uses monodepth. exists records whether the
                    // model folder is already on disk.
                    modelPaths: {
                        if (!templateInfoBean.getCategory().equals("cartoon") && !templateInfoBean.getCategory().equals("cutout")) {
                            if (templateInfoBean.getCategory().equals("d3d")) {
                                modelPath = PathConfig.getInstance().getModelPath("monodepth");
                                exists = Strings.exists(modelPath);
                                modelUrl = PathConfig.getInstance().getModelUrl("monodepth.zip");
                                modelPath2 = PathConfig.getInstance().getModelPath("monodepth.zip");
                                break modelPaths;
                            }
                            modelPath2 = (modelPath = null);
                        }
                        else {
                            modelPath = PathConfig.getInstance().getModelPath("mode_v1");
                            exists = Strings.exists(modelPath);
                            modelUrl = PathConfig.getInstance().getModelUrl("mode_v1.zip");
                            modelPath2 = PathConfig.getInstance().getModelPath("mode_v1.zip");
                            break modelPaths;
                        }
                        // No model is needed for other categories
                        modelUrl = (modelPath2 = null);
                        modelPath = (modelPath2 = modelPath);
                        // With exists true and all three paths null, only the resource folder
                        // check below decides what these templates need.
                        exists = true;
                    }
                    // The resource folder is built from category, the fixed "res" segment and the
                    // template name; exists2 records whether it is already extracted.
                    final String formatOutputPath = PathConfig.getInstance().getFormatOutputPath(templateInfoBean.getCategory(), "res", templateInfoBean.getName());
                    final boolean exists2 = Strings.exists(formatOutputPath);
                    // Cases: if both are present, the editor opens. If something is missing but
                    // there is no resource zip name, the editor also opens. Otherwise a missing
                    // model is downloaded first; if only resources are missing, they are prepared
                    // directly.
                    if (!exists2 || !exists) {
                        if (templateInfoBean.getResZipName() != null) {
                            if (!exists) {
                                // The dialog is shown before the download starts, because
                                // TemplateZipCallback writes its progress into this dialog.
                                this.activity.getLoadingDialog().show();
                                this.activity.getLoadingDialog().callback = new TemplatePreviewListener(this.activity, 0);
                                // Passing !exists2 as scaled limits the model progress to 0 to 90
                                // when resources must follow (50 shows 45), and 0 to 100
                                // otherwise. The callback receives folder, zip and resource paths
                                // so the resource step can follow extraction.
                                DownloadManager.getInstance().download(new DownloadRequest(modelUrl, modelPath2, 1), true, new TemplateZipCallback(this.activity, modelPath, modelPath2, formatOutputPath, !exists2), true);
                            }
                            else {
                                // The model is already present, so only the resource folder is
                                // missing and the activity prepares it without a model download.
                                this.activity.prepareResource(formatOutputPath, true, false);
                            }
                        }
                        else {
                            this.activity.openEditor();
                        }
                    }
                    else {
                        this.activity.openEditor();
                    }
                }
                else {
                    // For a locked template, the purchase flow starts instead, and nothing is
                    // downloaded here.
                    BillingManager.getInstance().launchBilling(this.activity, "template", templateInfoBean.getName(), templateInfoBean.getCategory(), new TaskRunnable(templateInfoBean, 19), new DispatchRunnable(this.activity, templateInfoBean, 5));
                }
                // Logging runs after both the unlocked and locked branches. The event label is
                // chosen by category and has the template name appended.
                if (templateInfoBean.getCategory().equals("highlight")) {
                    Logger2.logEvent("content_type_resource", "cn_resource_use", "\u9ad8\u5149\u7279\u6548_\u9009\u62e9_\u9996\u9875_" + templateInfoBean.getName());
                }
                else if (templateInfoBean.getCategory().equals("musicvideo")) {
                    Logger2.logEvent("content_type_resource", "cn_resource_use", "MN\u6a21\u677f_\u4f7f\u7528_" + templateInfoBean.getName());
                }
                else {
                    Logger2.logEvent("content_type_resource", "cn_resource_use", "\u5176\u4ed6\u6a21\u677f_\u4f7f\u7528_" + templateInfoBean.getName());
                }
            }
        }
    }
}
