/*
 * A RecyclerView adapter that shows highlight templates as tall cards, each half the screen width
 * less 20dp, with a 9:16 image and a small top padding. onCreateViewHolder inflates the item
 * layout, checks that every required child view is there and wraps them in a
 * ResolutionPanelBinding held by a TemplateViewHolder. onBindViewHolder sizes the card, sets the
 * lock and selection overlays, resets both images to a placeholder and asks the holder to load the
 * preview GIF. selectedPosition, highlightInfos and selectListener are public fields shared with
 * TemplateItemClickListener, and highlightInfos must be set before binding because items are read
 * from it by position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.view.HighlightCheckCallback;

import app.background.tasks.BackgroundTask;
import app.binding.ResolutionPanelBinding;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.enhance.ActionRunnable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import app.promo.ResourceTicketManager;
import task.TaskRunnable;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.vip.VipStore;

import java.util.List;

// 高光模板适配器
public final class HighLightTemplateAdapter extends RecyclerView.Adapter {
    /**
     * Used only to inflate item layouts.
     */
    public Context context;
    /**
     * -1 means no card is selected; TemplateItemClickListener writes it and onBindViewHolder
     * compares each position with it.
     */
    public int selectedPosition = -1;
    public List<HighLightInfo> highlightInfos;
    /**
     * Cast to HighlightCheckCallback when used; while it is null, loadPreview starts no load and
     * clicks are not forwarded.
     */
    public HighLightTemplateAdapter.OnTemplateSelectListener selectListener;

    public HighLightTemplateAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only so the root gets matching layout params; the RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_highlight_template, parent, false);
        // id of the child view looked up last, reported when it is missing
        int missingId = R.id.containerRL;
        RelativeLayout containerRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.containerRL);
        if (containerRL != null) {
            missingId = R.id.loadingView;
            ImageView loadingView = (ImageView) CommonUtils.findChildViewById(view, R.id.loadingView);
            if (loadingView != null) {
                missingId = R.id.proRL;
                RelativeLayout proRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.proRL);
                if (proRL != null) {
                    missingId = R.id.selectedRL;
                    RelativeLayout selectedRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.selectedRL);
                    if (selectedRL != null) {
                        missingId = R.id.templateIV;
                        ImageView templateIV = (ImageView) CommonUtils.findChildViewById(view, R.id.templateIV);
                        if (templateIV != null) {
                            // The root is passed to the binding twice, as its root and as a second
                            // view slot.
                            RelativeLayout rootLayout = (RelativeLayout) view;
                            missingId = R.id.templateTryIV;
                            ImageView templateTryIV = (ImageView) CommonUtils.findChildViewById(view, R.id.templateTryIV);
                            if (templateTryIV != null) {
                                ResolutionPanelBinding binding = new ResolutionPanelBinding(rootLayout, containerRL, loadingView, proRL, selectedRL, templateIV, rootLayout, templateTryIV);
                                return new TemplateViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        // Turns the id into its full resource name so the exception names the missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Worked example: on a 1080px screen at density 3, dpToPx(20) is 60, so width is (1080 -
        // 60) / 2 = 510 and height is 510 / 9 * 16 + 30 = 936.67, stored as 936.
        float topPadding = SystemUtils.dpToPx(10.0F);
        float width = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(20.0F)) / 2f;
        float height = (width / 9f * 16) + topPadding;


        // The existing layout params are changed in place and the fractions are dropped by the int
        // casts.
        holder.itemView.getLayoutParams().width = (int) width;
        holder.itemView.getLayoutParams().height = (int) height;
        HighLightInfo info = highlightInfos.get(position);
        boolean lockVisible = !info.isFree() && !VipStore.vip;
        if (lockVisible) {
            //付费模板，account 不是 vip用户且 当前模板未购买 则显示lock
            lockVisible = !ResourceTicketManager.getInstance().hasValidTicket(1, info.getId());
        }
        ((TemplateViewHolder) holder).binding.secondaryPanel.setVisibility(lockVisible ? View.VISIBLE : View.GONE);
        // The selection overlay shows only on the row whose position matches selectedPosition.
        if (position == selectedPosition) {
            ((TemplateViewHolder) holder).binding.pagerOrPanel.setVisibility(View.VISIBLE);
        } else {
            ((TemplateViewHolder) holder).binding.pagerOrPanel.setVisibility(View.GONE);
        }
        ((ImageView) ((TemplateViewHolder) holder).binding.primaryView).setImageResource(R.drawable.template_img_empty);
        ((ImageView) ((TemplateViewHolder) holder).binding.labelTwo).setImageResource(R.drawable.template_img_empty);
        ((TemplateViewHolder) holder).info = info;
        // The GIF is loaded first; the ActionRunnable carrying the still-image paths is passed as
        // the error callback, so it runs only when the GIF fails.
        String encodedPath = PathConfig.getInstance().getEncodedPath(info.getCategory(), "previewimage", info.getPreviewImage());
        String assetPath = PathConfig.getInstance().getAssetPreviewImageUrl(info.getCategory(), info.getPreviewImage());
        String encodedPreviewGif = PathConfig.getInstance().getEncodedPath(info.getCategory(), "previewgif", info.getPreviewGif());
        ((TemplateViewHolder) holder).loadPreview(true, info, encodedPreviewGif, null, new ActionRunnable((TemplateViewHolder) holder, info, assetPath, encodedPreviewGif, encodedPath, 2));
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return highlightInfos == null ? 0 : highlightInfos.size();
    }

    public interface OnTemplateSelectListener {
    }

    /**
     * Holds the binding and the template it is currently bound to.
     */
    public final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public final HighLightTemplateAdapter adapter = HighLightTemplateAdapter.this;
        public ResolutionPanelBinding binding;
        /**
         * Compared by identity in loadPreview to reject loads for a template the holder no longer
         * shows.
         */
        public HighLightInfo info;

        public static final int DEFAULT_TYPE = 0;

        public TemplateViewHolder(@NonNull ResolutionPanelBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
            binding.labelOne.setOnClickListener(new TemplateItemClickListener(this));
        }

        /**
         * Starts a Glide load of path into labelTwo; isReuse true skips Glide's memory cache.
         */
        public void loadPreview(boolean isReuse, TemplateInfoBean info, String path, Runnable success, Runnable error) {
            if (selectListener != null && !((HighlightCheckCallback) selectListener).isHostFinishing()) {
                // Drops the request when the holder was rebound to another template after the load
                // was scheduled.
                if (this.info != info) return;
                RequestBuilder<Drawable> builder = Glide.with(binding.labelTwo.getContext()).load(path).skipMemoryCache(isReuse);

                builder.addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        TaskRunner.post(new TaskRunnable(TemplateViewHolder.this, info, error, 16));
                        // Returning false lets Glide still update the target as usual; the error
                        // callback runs through TaskRunner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        TaskRunner.post(new BackgroundTask(TemplateViewHolder.this, info, path, success, 7));
                        return false;
                    }
                });
                // Glide cancels any earlier request on the same view, so a rebind replaces the old
                // load.
                builder.into((ImageView) binding.labelTwo);
            }
        }
    }
}
