/*
 * Shows template preview cards, each sized so that about 3.5 fit across the screen in a 9:16
 * frame. A bind first clears both images, then records the bound template on the holder, then
 * calls loadImage to start a Glide load of the preview GIF into the try image, with a DeferredTask
 * built from the GIF, preview and after paths as the error action. loadImage loads only while a
 * listener is set and reports the activity alive. It drops a request whose template is no longer
 * the holder's bean. Glide's success and failure callbacks do not act directly: each posts a task
 * through TaskRunner that carries the holder, the template and the follow-up Runnable.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.weltetec.basetemplateinfo.TemplateInfoBean;

import java.util.List;

import app.binding.CutActivityViews;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.background.tasks.BackgroundTask;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import app.speed.DeferredTask;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import task.TaskRunnable;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;

public final class TemplatePreviewAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<TemplateInfoBean> infos;

    public TemplatePreviewAdapter(Context context) {
        this.context = context;
    }

    public final class TemplatePreviewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_FLAG = 0;
        public final TemplatePreviewAdapter adapter = TemplatePreviewAdapter.this;
        public CutActivityViews binding;

        /**
         * The template this holder is bound to. loadImage compares it by reference, not equals,
         * with the requested template.
         */
        public TemplateInfoBean bean;

        public TemplatePreviewHolder(CutActivityViews binding) {
            super(binding.getRoot());
            this.binding = binding;
            ((RelativeLayout) binding.rootRL).setOnClickListener(new TemplateClickListener(this));
        }

        /**
         * override goes to skipMemoryCache, so true bypasses Glide's memory cache. completeRun and
         * errorRun are handed on to the posted tasks, and either may be null, as at bind time for
         * completeRun.
         */
        public final void loadImage(boolean override, TemplateInfoBean infoBean, String url, Runnable completeRun, Runnable errorRun) {
            if (listener != null && !listener.isActivityDestroyed()) {
                // skip results that arrive after the holder was rebound to another template
                if (bean != infoBean) {
                    return;
                }
                // Glide.with on the view's context ties the request to that view's host lifecycle.
                RequestBuilder<Drawable> run = Glide.with(((ImageView) binding.tryIV).getContext())
                        .load(url)
                        .skipMemoryCache(override);
                run.addListener(new RequestListener<Drawable>() {
                    @Override
                    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The error action runs through a task posted with TaskRunner, not inside
                        // Glide's callback.
                        TaskRunner.post(new TaskRunnable(TemplatePreviewHolder.this, infoBean, errorRun, 17));
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = resource;
                        // The success follow-up also gets the url, so the posted task knows which
                        // path finished.
                        TaskRunner.post(new BackgroundTask(TemplatePreviewHolder.this, infoBean, url, completeRun, 9));
                        // Returning false lets Glide still put the drawable into tryIV.
                        return false;
                    }
                });
                // Loading into the ImageView makes Glide cancel any earlier request on that same
                // view, so a recycled holder does not receive two images.
                run.into((ImageView) binding.tryIV);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_template_preview, parent, false);
        // missingId always holds the id being looked up, so the exception names the first view
        // that was not found.
        int missingId = R.id.containerRL;
        RelativeLayout containerRL = (RelativeLayout) CommonUtils.findChildViewById(v, R.id.containerRL);
        if (containerRL != null) {
            missingId = R.id.debugInfoNameTV;
            TextView debugInfoNameTV = (TextView) CommonUtils.findChildViewById(v, R.id.debugInfoNameTV);
            if (debugInfoNameTV != null) {
                missingId = R.id.loadingView;
                ImageView loadingView = (ImageView) CommonUtils.findChildViewById(v, R.id.loadingView);
                if (loadingView != null) {
                    missingId = R.id.popularIV;
                    ImageView popularIV = (ImageView) CommonUtils.findChildViewById(v, R.id.popularIV);
                    if (popularIV != null) {
                        missingId = R.id.proRL;
                        RelativeLayout proRL = (RelativeLayout) CommonUtils.findChildViewById(v, R.id.proRL);
                        if (proRL != null) {
                            // The root view is the RelativeLayout root, and it is passed to the
                            // binding twice: as root and as rootRL.
                            RelativeLayout rootRL = (RelativeLayout) v;
                            missingId = R.id.templateIV;
                            ImageView templateIV = (ImageView) CommonUtils.findChildViewById(v, R.id.templateIV);
                            if (templateIV != null) {
                                missingId = R.id.templateTryIV;
                                ImageView tryIV = (ImageView) CommonUtils.findChildViewById(v, R.id.templateTryIV);
                                if (tryIV != null) {
                                    CutActivityViews binding = new CutActivityViews(rootRL, containerRL, debugInfoNameTV,
                                            loadingView, popularIV, proRL, rootRL, templateIV, tryIV);
                                    return new TemplatePreviewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position) {
        TemplatePreviewHolder holder = (TemplatePreviewHolder) abstractHolder;

        // 3.5 items per screen width in a 9:16 frame
        float screenWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(35.0f);
        // Example: with a 1080 px screen and a density of 3, 35 dp is 105 px, so 975 / 3.5 =
        // 278.57, and adding 30 px (10 dp) gives 308.57.
        float width = screenWidth / 3.5f + SystemUtils.dpToPx(10.0f);
        holder.itemView.getLayoutParams().width = (int) width;
        // Continuing the example, 308.57 / 9 * 16 = 548.57. Both values are truncated, giving a
        // 308 x 548 px card.
        holder.itemView.getLayoutParams().height = (int) (width / 9.0f * 16.0f);

        TemplateInfoBean bean = infos.get(position);
        // Set before loadImage so that the identity check there passes for this bind.
        holder.bean = bean;
        ((ImageView) holder.binding.templateIV).setImageResource(R.drawable.template_img_empty);
        ((ImageView) holder.binding.tryIV).setImageResource(R.drawable.template_img_empty);

        // The previewimage and previewgif paths come from getEncodedPath. The preview path comes
        // from the asset preview lookup.
        String afterPath = PathConfig.getInstance().getEncodedPath(bean.getCategory(), "previewimage", bean.getPreviewImage());
        String previewPath = PathConfig.getInstance().getAssetPreviewImageUrl(bean.getCategory(), bean.getPreviewImage());
        String gifPath = PathConfig.getInstance().getEncodedPath(bean.getCategory(), "previewgif", bean.getPreviewGif());
        // The GIF is tried first with no completion action. On failure, DeferredTask receives
        // all three paths.
        holder.loadImage(true, bean, gifPath, null, new DeferredTask(holder, bean, previewPath, gifPath, afterPath));

        if (bean.isFree()) {
            ((RelativeLayout) holder.binding.proRL).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) holder.binding.proRL).setVisibility(View.GONE);
        }
        // The loading indicator and container start hidden on every bind, so a recycled holder
        // does not show them from earlier use.
        holder.binding.loadingView.setVisibility(View.GONE);
        holder.binding.containerRL.setVisibility(View.GONE);
    }


    @Override
    public final int getItemCount() {
        // While infos is null, no cards are shown.
        return infos == null ? 0 : infos.size();
    }

    public String previewKey;

    /**
     * A null listener disables image loading; loading stops once it reports the activity
     * destroyed.
     */
    public TemplatePreviewListener listener;

    public interface TemplatePreviewListener {
        /**
         * Checked before each load starts. Once it returns true, loadImage starts no more Glide
         * requests.
         */
        boolean isActivityDestroyed();
    }
}
