/*
 * Panel for picking a highlight effect template and applying it to the edit activity. The
 * constructor inflates the layout, requires six child views, builds the binding and routes root,
 * close and select clicks to onClick. A select click with a chosen template applies it at once if
 * its unzipped folder exists; otherwise it shows a progress dialog and downloads the zip, and
 * TemplateDownloadCallback finishes the job. applyHighlight adds the template when it is free, the
 * user is vip or a ticket covers it, and otherwise starts billing. The listener must be an
 * ActivityStateChecker, since both paths cast it.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.config.HighLightInfo;

import app.binding.ResolutionPanelBinding;
import app.clicks.AppUtils;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.dialog.DownloadingEffectsDialog;
import app.download.DownloadManager;
import remote.PathEncoder;
import app.fade.TaskRunnable;
import app.raltario.ActivityStateChecker;
import app.raltario.HighLightLoadTask;
import v2.DownloadRequest;
import app.promo.BillingManager;
import app.promo.ResourceTicketManager;
import app.ui.ConfirmDismissListener;
import gammamath.Logger2;
import gammamath.Strings;
import app.vip.VipStore;

import java.util.Objects;

public final class SelectHighlightView extends RelativeLayout implements View.OnClickListener {
    public ResolutionPanelBinding binding;
    public Context context;
    public HighlightSelectListener listener;
    /**
     * Created lazily by getDownloadingEffectsDialog and reused for every download;
     * TemplateDownloadCallback reaches it through dialogOf.
     */
    public DownloadingEffectsDialog downloadDialog;
    /**
     * Index into the template panel's list; -1 means nothing is chosen, and select clicks are
     * ignored in that state.
     */
    public int selectedIndex = -1;

    public SelectHighlightView(Context context) {
        super(context, null, 0);
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_high_light, this, false);
        addView(rootView);

        // id tracks the lookup in progress, so the exception names the first missing view.
        int id = R.id.closeIV;
        ImageView closeIV = (ImageView) CommonUtils.findChildViewById(rootView, R.id.closeIV);
        if (closeIV != null) {
            id = R.id.highlightmomentsTV;
            TextView titleTV = (TextView) CommonUtils.findChildViewById(rootView, R.id.highlightmomentsTV);
            if (titleTV != null) {
                id = R.id.selectBtnRL;
                RelativeLayout selectBtn = (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.selectBtnRL);
                if (selectBtn != null) {
                    id = R.id.selectHighlightTemplateView;
                    SelectHighlightTemplateView templateView = (SelectHighlightTemplateView) CommonUtils.findChildViewById(rootView, R.id.selectHighlightTemplateView);
                    if (templateView != null) {
                        id = R.id.textSelectTV;
                        TextView selectTV = (TextView) CommonUtils.findChildViewById(rootView, R.id.textSelectTV);
                        if (selectTV != null) {
                            id = R.id.topColumnRL;
                            RelativeLayout topColumnRL = (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.topColumnRL);
                            if (topColumnRL != null) {
                                // The root view is passed twice, filling two binding slots.
                                binding = new ResolutionPanelBinding((RelativeLayout) rootView, closeIV, titleTV, selectBtn, (RelativeLayout) rootView, templateView, selectTV, topColumnRL);
                                
                                ((RelativeLayout) rootView).setOnClickListener(this);
                                binding.iconView.setOnClickListener(this);
                                ((RelativeLayout) binding.primaryView).setOnClickListener(this);

                                ((SelectHighlightTemplateView) binding.secondaryPanel).setCb(new HighlightTemplateCallback(this));
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private DownloadingEffectsDialog getDownloadingEffectsDialog() {
        if (downloadDialog == null) {
            downloadDialog = new DownloadingEffectsDialog(context);
        }
        return downloadDialog;
    }

    /**
     * Assumes selectedIndex points at a valid template and that a listener has been set; with no
     * listener, requireNonNull throws.
     */
    public final void applyHighlight() {
        HighlightSelectListener listener = this.listener;
        HighLightInfo info = ((SelectHighlightTemplateView) binding.secondaryPanel).getInfoAt(selectedIndex);
        final ActivityStateChecker checker = (ActivityStateChecker) listener;
        Objects.requireNonNull(checker);
        // A free template or the vip flag short-circuits the ticket lookup, which otherwise asks
        // for a valid ticket of kind 1 for this template's id.
        if (info.isFree() || VipStore.vip || ResourceTicketManager.getInstance().hasValidTicket(1, info.getId())) {
            RaltaRioEditActivity highlightActivity = checker.activity;
            SelectHighlightView templateView = highlightActivity.getOrCreateTemplateView();
            SelectHighlightTemplateView templatePanel = (SelectHighlightTemplateView) templateView.binding.secondaryPanel;
            // Clears the panel's selected position and hides both the panel and the view returned
            // by getOrCreateTemplateView before adding the template, so the picker closes as the
            // effect is added.
            templatePanel.adapter.selectedPosition = -1;
            templatePanel.setVisibility(View.GONE);
            templateView.setVisibility(View.GONE);
            checker.activity.addHighLightInfo(info);
        } else {
            // Billing gets the activity, the template name and category, plus two runnables built
            // from the template; their roles are set inside TaskRunnable and HighLightLoadTask.
            BillingManager.getInstance().launchBilling(checker.activity, "template", info.getName(), info.getCategory(), new TaskRunnable(info, 11), new HighLightLoadTask(checker.activity, info, 1));
        }
        // The use event is logged in both branches, including when billing was only launched.
        Logger2.logEvent("content_type_resource", "cn_resource_use", "高光特效_选择_编辑页_" + ((SelectHighlightTemplateView) binding.secondaryPanel).getInfoAt(selectedIndex).getName());
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // The close icon and contentPanel take the else branch below; any other id is acted on
        // only if it is the select area.
        if (id != ((RelativeLayout) binding.contentPanel).getId() && id != binding.iconView.getId()) {
            if (id == ((RelativeLayout) binding.primaryView).getId() && selectedIndex != -1) {
                AppUtils.reportEvent("cn_core data", "高光特效_选择_编辑页");

                String resFileName = ((SelectHighlightTemplateView) binding.secondaryPanel).getInfoAt(selectedIndex).getResZipName();
                // resPath is where the zip is stored; savePath, named after the template, is the
                // folder whose existence means the template is already unpacked.
                String resPath = PathConfig.getInstance().getHighlightResPath(resFileName);
                String zipPath = PathEncoder.getInstance().getUrl("highlight/res/" + resFileName);
                String savePath = PathConfig.getInstance().getHighlightResPath(((SelectHighlightTemplateView) binding.secondaryPanel).getInfoAt(selectedIndex).getName());
                
                // Templates that are already unpacked skip the dialog and the download entirely.
                if (Strings.fileExists(savePath)) {
                    applyHighlight();
                    return;
                }

                getDownloadingEffectsDialog().show();
                // The dialog's callback is replaced on every download start, each time pointing at
                // this view.
                getDownloadingEffectsDialog().callback = new ConfirmDismissListener(this);
                
                // drop a failed earlier download so it can be retried
                if (DownloadManager.getInstance().isDownloaded(zipPath) && DownloadManager.getInstance().cache.get(zipPath).intValue() == -1) {
                    DownloadManager.getInstance().cache.remove(zipPath);
                }
                
                // TemplateDownloadCallback receives savePath as its target folder and resPath as
                // the zip location it unpacks.
                DownloadManager.getInstance().download(new DownloadRequest(zipPath, resPath, 1), false, new TemplateDownloadCallback(this, savePath, resPath), false);
            }
        } else {
            // Closing resets the template selection, so the panel starts with nothing chosen the
            // next time it opens.
            SelectHighlightTemplateView templatePanel = (SelectHighlightTemplateView) binding.secondaryPanel;
            templatePanel.adapter.selectedPosition = -1;
            templatePanel.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }

    public static DownloadingEffectsDialog dialogOf(SelectHighlightView view) {
        return view.getDownloadingEffectsDialog();
    }

    public void setCb(HighlightSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Although the listener is typed as this interface, it is cast to ActivityStateChecker in
     * applyHighlight, TemplateDownloadCallback and HighlightCheckCallback.
     */
    public interface HighlightSelectListener {
        boolean isActivityGone();
    }
}
