/*
 * Shows each template category as one page row that holds its own three-column grid of templates.
 * Each holder builds its inner TemplateAdapter and GridLayoutManager once, and each bind gives the
 * inner adapter a new template list. onBindViewHolder finds that list by matching the category id
 * against a set of category data singletons, and it uses a singleton's list only after that
 * singleton reports its init finished. The inner adapter's listener asks this adapter's `listener`
 * field whether the hosting activity is gone, and it reads that field at call time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateCateBean;
import com.weltetec.garlator.config.CartoonData;
import com.weltetec.garlator.config.CutoutData;
import com.weltetec.garlator.config.D3dData;
import com.weltetec.garlator.config.FisheyeData;
import com.weltetec.garlator.config.FxcameraData;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.config.HottemplateData;
import com.weltetec.garlator.config.MotionninjaData;
import com.weltetec.garlator.config.MusicvideoData;
import com.weltetec.garlator.config.NewtemplateData;
import com.weltetec.garlator.config.SharpenData;

import java.util.ArrayList;
import java.util.List;

import app.listener.TemplateCategoryPageCallback;
import app.binding.RecyclerBinding;
import app.common.CommonUtils;

public final class TemplateCateAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Categories in display order, indexed by adapter position; while null, the list has zero
     * rows.
     */
    public List<TemplateCateBean> cates;

    public TemplateCateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_template_cate_page, parent, false);
        // Fails fast with the resource name if the row layout has no grid RecyclerView, instead of
        // failing later on a null view.
        RecyclerView listView = (RecyclerView) CommonUtils.findChildViewById(v, R.id.templateGridRV);
        if (listView == null) {
            String resourceName = v.getResources().getResourceName(R.id.templateGridRV);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        return new TemplateCateHolder(new RecyclerBinding((RelativeLayout) v, listView));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position) {
        TemplateCateHolder holder = (TemplateCateHolder) abstractHolder;
        TemplateCateBean cate = cates.get(position);
        // Stays empty for an unmatched id, or while that category's data has not finished init. The
        // inner adapter is then cleared, so a list from an earlier bind of this recycled holder is
        // not shown.
        List infos = new ArrayList();

        // A String switch throws NullPointerException on a null id, and matching is exact and
        // case-sensitive, so an id such as "Cutout" falls through and leaves the grid empty.
        switch (cate.getId()) {
            case "cutout":
                if (CutoutData.ins().isIsFinishInit()) {
                    infos = CutoutData.ins().getInfos();
                }
                break;
            case "motionninja":
                if (MotionninjaData.ins().isIsFinishInit()) {
                    infos = MotionninjaData.ins().getInfos();
                }
                break;
            case "fisheye":
                if (FisheyeData.ins().isIsFinishInit()) {
                    infos = FisheyeData.ins().getInfos();
                }
                break;
            case "musicvideo":
                if (MusicvideoData.ins().isIsFinishInit()) {
                    infos = MusicvideoData.ins().getInfos();
                }
                break;
            case "highlight":
                if (HighLightInfo.ins().isIsFinishInit()) {
                    infos = HighLightInfo.ins().getInfos();
                }
                break;
            case "fxcamera":
                if (FxcameraData.ins().isIsFinishInit()) {
                    infos = FxcameraData.ins().getInfos();
                }
                break;
            case "newtemplate":
                if (NewtemplateData.ins().isIsFinishInit()) {
                    infos = NewtemplateData.ins().getInfos();
                }
                break;
            case "d3d":
                if (D3dData.ins().isIsFinishInit()) {
                    infos = D3dData.ins().getInfos();
                }
                break;
            case "cartoon":
                if (CartoonData.ins().isIsFinishInit()) {
                    infos = CartoonData.ins().getInfos();
                }
                break;
            case "hottemplate":
                if (HottemplateData.ins().isIsFinishInit()) {
                    infos = HottemplateData.ins().getInfos();
                }
                break;
            case "sharpen":
                if (SharpenData.ins().isIsFinishInit()) {
                    infos = SharpenData.ins().getInfos();
                }
                break;
        }

        // The layout manager and inner adapter are reused across rebinds of the same holder, not
        // rebuilt.
        holder.binding.listView.setLayoutManager(holder.layoutManager);
        holder.binding.listView.setAdapter(holder.innerAdapter);

        // infos is null only if a singleton's getInfos returns null, and then the inner adapter
        // keeps the list it already had.
        if (infos != null) {
            TemplateAdapter innerAdapter = holder.innerAdapter;
            // The whole list reference is swapped, so a full notify is used and not a per-item
            // change.
            innerAdapter.templates = infos;
            innerAdapter.notifyDataSetChanged();
        }
        ((SimpleItemAnimator) holder.binding.listView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public final int getItemCount() {
        // Counts cates at call time, so replacing the list needs a notify before the rows match
        // it.
        return cates == null ? 0 : cates.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Keeps the single default view type; every row uses the same page layout.
        return super.getItemViewType(position);
    }

    // Reports the inner template list's host as gone when no listener is set or its activity is closing.
    public final class TemplateCateCallback implements TemplateAdapter.TemplateListener {
        public final TemplateCateAdapter outer = TemplateCateAdapter.this;

        @Override
        public final boolean isHostGone() {
            // Casts assume the listener is a TemplateCategoryPageCallback. Any other implementation throws
            // ClassCastException here.
            return listener == null
                    || ((TemplateCategoryPageCallback) listener).activity.isDestroyed()
                    || ((TemplateCategoryPageCallback) listener).activity.isFinishing();
        }
    }

    /**
     * Owns one inner grid per row: its adapter, layout manager and listener live as long as the
     * holder.
     */
    public final class TemplateCateHolder extends RecyclerView.ViewHolder {
        public RecyclerBinding binding;
        public TemplateAdapter innerAdapter;
        public GridLayoutManager layoutManager;

        public TemplateCateHolder(RecyclerBinding binding) {
            super(binding.root);
            this.binding = binding;
            // Uses the outer adapter's context, so that context must be set before any holder is
            // created.
            innerAdapter = new TemplateAdapter(context);
            // 3 spans, vertical, not reversed.
            layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            // Each holder gets its own callback, but every callback reads the same outer
            // `listener` field, so setting it later still reaches existing holders.
            innerAdapter.listener = new TemplateCateCallback();
        }
    }

    /**
     * Read by TemplateCateCallback at call time: null means the host is gone, and any non-null
     * value must be a TemplateCategoryPageCallback.
     */
    public TemplateCateListener listener;

    public interface TemplateCateListener {
    }

}
