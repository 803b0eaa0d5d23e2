/*
 * Lists category names as text labels and marks as selected the one whose id equals selectedId. A
 * click on a label goes to a ClickDispatcher that holds this row's holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateCateBean;

import java.util.List;

import app.binding.SimpleTextBinding;
import app.common.CommonUtils;
import app.tasks.ClickDispatcher;

public final class TemplateTextAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<TemplateCateBean> cates;

    public TemplateTextAdapter(Context context) {
        this.context = context;
    }

    public final class TemplateTextHolder extends RecyclerView.ViewHolder {
        public final TemplateTextAdapter adapter = TemplateTextAdapter.this;
        public SimpleTextBinding binding;

        public TemplateTextHolder(SimpleTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Each holder registers its click dispatcher once when it is created; binds only
            // change the text and the selected state.
            binding.label.setOnClickListener(new ClickDispatcher(this, 28));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_template_cate_text, parent, false);
        TextView label = (TextView) CommonUtils.findChildViewById(v, R.id.cateNameTV);
        if (label == null) {
            String resourceName = v.getResources().getResourceName(R.id.cateNameTV);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        return new TemplateTextHolder(new SimpleTextBinding((RelativeLayout) v, label, 2));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position) {
        TemplateTextHolder holder = (TemplateTextHolder) abstractHolder;
        TemplateCateBean cate = cates.get(position);
        holder.binding.label.setText(cate.getName());
        // Selection is set on every bind so a recycled label drops the state it had before. A null
        // selectedId leaves all labels unselected.
        holder.binding.label.setSelected(selectedId != null && selectedId.equals(cate.getId()));
    }

    /**
     * Read only during bind, so a new value shows only after the affected rows are rebound.
     */
    public String selectedId;

    @Override
    public final int getItemCount() {
        // While cates is null, no labels are shown.
        return cates == null ? 0 : cates.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Uses the single default view type, so every row is inflated from the same label layout.
        return super.getItemViewType(position);
    }

    public TemplateTextListener listener;

    public interface TemplateTextListener {
    }
}
