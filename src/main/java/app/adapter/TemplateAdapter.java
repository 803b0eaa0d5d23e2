/*
 * Shows TemplateInfoBean items in a grid. Each holder wraps a CutActivityViews binding that is
 * built only after every required child view is found. Binding resets the images to a placeholder,
 * computes the gif, asset image and encoded image paths, and calls loadPreview on the gif path
 * with an ActionRunnable as the failure callback. loadPreview loads through Glide only while a
 * listener is set, its host is not gone, and the holder still shows the same template. It posts
 * Glide's success or failure to TaskRunner. The owner sets templates and listener directly after
 * construction.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.background.tasks.BackgroundTask;
import app.binding.CutActivityViews;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.enhance.ActionRunnable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import app.tasks.ClickHandler;
import task.TaskRunnable;
import app.thumb.TaskRunner;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;

import java.util.List;

public final class TemplateAdapter extends RecyclerView.Adapter {
  /**
   * Null gives zero items; binding indexes into it without a null check, so it runs only when the
   * count is above 0.
   */
  public List<TemplateInfoBean> templates;
  public Context context;
  /**
   * Not set by the constructor; until the owner assigns it, previews are not loaded.
   */
  public TemplateListener listener;

  public interface TemplateListener {
    boolean isHostGone();
  }

  public TemplateAdapter(Context context) {
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_template_item_grid, parent, false);
    // each required child is looked up in turn; a missing one is reported by its resource name
    int missingId = R.id.containerRL;
    RelativeLayout containerRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.containerRL);
    if (containerRL != null) {
      missingId = R.id.debugInfoNameTV;
      TextView debugInfoNameTV = (TextView) CommonUtils.findChildViewById(view, R.id.debugInfoNameTV);
      if (debugInfoNameTV != null) {
        missingId = R.id.loadingView;
        ImageView loadingView = (ImageView) CommonUtils.findChildViewById(view, R.id.loadingView);
        if (loadingView != null) {
          missingId = R.id.popularIV;
          ImageView popularIV = (ImageView) CommonUtils.findChildViewById(view, R.id.popularIV);
          if (popularIV != null) {
            missingId = R.id.proRL;
            RelativeLayout proRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.proRL);
            if (proRL != null) {
              // The inflated root must be a ConstraintLayout; it is passed to the binding twice,
              // once as its root and once as its root view.
              ConstraintLayout root = (ConstraintLayout) view;
              missingId = R.id.templateIV;
              ImageView templateIV = (ImageView) CommonUtils.findChildViewById(view, R.id.templateIV);
              if (templateIV != null) {
                missingId = R.id.templateTryIV;
                ImageView templateTryIV = (ImageView) CommonUtils.findChildViewById(view, R.id.templateTryIV);
                if (templateTryIV != null) {
                  CutActivityViews vb = new CutActivityViews(root, containerRL, debugInfoNameTV, loadingView,
                          popularIV, proRL, root, templateIV, templateTryIV);
                  return new TemplateViewHolder(vb);
                }
              }
            }
          }
        }
      }
    }
    // The message names the first missing child, for example "Missing required view with ID:
    // <package>:id/proRL".
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    TemplateViewHolder holder = (TemplateViewHolder) viewHolder;
    TemplateInfoBean item = templates.get(position);
    holder.template = item;

    ((ImageView) holder.binding.placeholderIV).setImageResource(R.drawable.template_img_empty);
    // 模板图片
    ((ImageView) holder.binding.previewIV).setImageResource(R.drawable.template_img_empty);

    // 预览gif图
    final String gifPath = PathConfig.getInstance().getEncodedPath(item.getCategory(), "previewgif", item.getPreviewGif());
    final String path = PathConfig.getInstance().getAssetPreviewImageUrl(item.getCategory(), item.getPreviewImage());

    // 预览静态图
    final String previewImagePath = PathConfig.getInstance().getEncodedPath(item.getCategory(), "previewimage", item.getPreviewImage());

    // The ActionRunnable is passed to loadPreview as the failure callback, which hands it to the
    // TaskRunnable posted when Glide fails.
    Runnable fallback = new ActionRunnable(holder, item, path, gifPath, previewImagePath, 3);
    // savedState true makes Glide skip its memory cache for the gif.
    holder.loadPreview(true, item, gifPath, null, fallback);

    item.isFree();
    // Both badges and the debug label are hidden for every item, whatever the template's data.
    holder.binding.proBadge.setVisibility(View.GONE);
    holder.binding.popularBadge.setVisibility(View.GONE);
    holder.binding.debugInfoLabel.setVisibility(View.GONE);
  }

  @Override
  public int getItemCount() {
    return templates == null ? 0 : templates.size();
  }


  public final class TemplateViewHolder extends RecyclerView.ViewHolder {
    public final TemplateAdapter outer = TemplateAdapter.this;
    public TemplateInfoBean template;
    public CutActivityViews binding;
    public final TemplateAdapter adapter = TemplateAdapter.this;

    /**
     * The root click goes to a ClickHandler holding this holder and 25.
     */
    public TemplateViewHolder(CutActivityViews binding) {
      super((ConstraintLayout) binding.rootView);
      this.binding = binding;
      ((ConstraintLayout) binding.root).setOnClickListener(new ClickHandler(this, 25));
    }

    /**
     * Loads path into previewIV. It does nothing without a listener, once the host reports it is
     * gone, or when the holder now shows a template other than f. The listener must be a
     * TemplateCateAdapter.TemplateCateCallback, or the cast throws.
     */
    public void loadPreview(boolean savedState, final TemplateInfoBean f, final String path, final Runnable onResLoadSuccess, final Runnable onResLoadFail) {
      TemplateListener host = listener;
      if (host != null && !((TemplateCateAdapter.TemplateCateCallback) host).isHostGone()) {
        // Identity check against the holder's current template, because a recycled holder may have
        // been rebound before a deferred call runs.
        if (template != f) {
          return;
        }
        com.bumptech.glide.RequestBuilder<Drawable> g = (com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide
                .with(((ImageView) binding.previewIV).getContext()).load(path).skipMemoryCache(savedState);
        g.addListener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            TaskRunner.post(new TaskRunnable(TemplateViewHolder.this, f, onResLoadFail, 18));
            // Returning false lets Glide continue its normal handling and update the target
            // itself.
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            TaskRunner.post(new BackgroundTask(TemplateViewHolder.this, f, path, onResLoadSuccess, 11));
            return false;
          }
        });
        // The request goes into previewIV; placeholderIV keeps the empty image set during binding.
        g.into((ImageView) binding.previewIV);
      }
    }
  }
}
