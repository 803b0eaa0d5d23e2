/*
 * Shows one row of template previews for a category: a title taken from TemplateCateData, an all
 * button, and a horizontal RecyclerView fed by a TemplatePreviewAdapter. The constructor binds the
 * inflated layout, sizes the list and routes the all button to a ClickDispatcher. setData then
 * fills the adapter, and setItemCb forwards item clicks. A missing child view stops construction
 * with an exception that names it.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.config.TemplateCateData;

import java.util.List;

import app.adapter.TemplatePreviewAdapter;
import app.binding.ItemViewHolder;
import app.common.CommonUtils;
import app.cut.handlers.ClickDispatcher;
import app.thumb.SystemUtils;

public final class TemplateColumnView extends RelativeLayout {

    public static final int DEFAULT_INT = 0;

    public ItemViewHolder binding;

    public TemplatePreviewAdapter adapter;

    public Listener listener;

    /**
     * Used both to look up the category name and as the adapter's previewKey.
     */
    public String categoryId;

    public TemplateColumnView(String categoryId, Context context) {
        super(context);
        this.categoryId = categoryId;
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_template_column_item, this, false);
        addView(view);
        // i follows each lookup, so the exception reports the first absent view, for example
        // R.id.allTV when allTV is missing.
        int i = R.id.allBtn;
        RelativeLayout allBtn = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.allBtn);
        if (allBtn != null) {
            i = R.id.allTV;
            TextView allTV = (TextView) CommonUtils.findChildViewById(view, R.id.allTV);
            if (allTV != null) {
                i = R.id.categoryNameTV;
                TextView categoryNameTV = (TextView) CommonUtils.findChildViewById(view, R.id.categoryNameTV);
                if (categoryNameTV != null) {
                    i = R.id.templateRV;
                    RecyclerView templateRV = (RecyclerView) CommonUtils.findChildViewById(view, R.id.templateRV);
                    if (templateRV != null) {
                        RelativeLayout rootLayout = (RelativeLayout) view;
                        binding = new ItemViewHolder(rootLayout, allBtn, allTV, categoryNameTV, templateRV);
                        // The result of getCateById is used without a check, so an id that yields
                        // no category throws here.
                        String categoryName = TemplateCateData.ins().getCateById(this.categoryId).getName();
                        categoryNameTV.setText(categoryName);
                        adapter = new TemplatePreviewAdapter(getContext());
                        // Horizontal, not reversed.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                        ((RecyclerView) binding.secondView).setLayoutManager(layoutManager);
                        ((RecyclerView) binding.secondView).setAdapter(adapter);
                        // Example with a 1080 px screen at 3 px per dp: totalWidth = 1080 - 105 =
                        // 975, width = 975 / 3.5 + 30 ≈ 308.6, and height = 308.6 / 9 × 16 ≈
                        // 548.6, stored as 548 px. Only the list's height is set; width is
                        // computed just to derive that height in a 9:16 shape.
                        float totalWidth = (float) SystemUtils.getScreenWidth() - SystemUtils.dpToPx(35.0f);
                        float width = (totalWidth / 3.5f) + SystemUtils.dpToPx(10.0f);
                        float height = width / 9.0f * 16.0f;
                        ((RecyclerView) binding.secondView).getLayoutParams().height = (int) height;
                        ((RecyclerView) binding.secondView).requestLayout();
                        ((androidx.recyclerview.widget.SimpleItemAnimator) ((RecyclerView) binding.secondView).getItemAnimator()).setSupportsChangeAnimations(false);

                        // Only the all button gets this dispatcher; template items report through
                        // the adapter's listener.
                        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 8);
                        ((RelativeLayout) binding.firstView).setOnClickListener(clickDispatcher);
                        return;
                    }
                }
            }
        }

        String missingId = "Missing required view with ID: ".concat(view.getResources().getResourceName(i));
        throw new NullPointerException(missingId);
    }

    public void setData(List<? extends TemplateInfoBean> tplBeanList) {
        TemplatePreviewAdapter adapter = this.adapter;
        String categoryId = this.categoryId;
        // The list is stored by reference and the cast changes only its static type. previewKey is
        // set to this column's category on every call.
        adapter.infos = (List<TemplateInfoBean>) tplBeanList;
        adapter.previewKey = categoryId;
        adapter.notifyDataSetChanged();
    }

    public void setItemCb(TemplatePreviewAdapter.TemplatePreviewListener l) {
        // The adapter is created in the constructor, so after construction the listener is always
        // stored.
        if (adapter != null) {
            adapter.listener = l;
        }
    }

    public void setCb(Listener l) {
        this.listener = l;
    }

    public interface Listener {
    }

}
