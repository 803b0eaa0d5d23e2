/*
 * Lists output aspect formats. Each item shows an icon, a name from
 * ClipSpeedUpdater.getFormatName, and a box sized to that format's shape. selectedIndex marks one
 * item, whose icon and two layouts are set selected. HolderClickListener moves that index when an
 * item is tapped. formats must be set before any bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MultiViewBinding;
import app.common.CommonUtils;
import app.speed.update.ClipSpeedUpdater;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;

import java.util.List;

public final class FormatAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Starts at 0, so the first format is selected until a tap changes it.
     */
    public int selectedIndex = 0;
    public List<Integer> formats;

    public FormatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_video_format, viewGroup, false);
        RelativeLayout root = (RelativeLayout) view;
        int id = R.id.formatBorderRL;
        // Required views are looked up in order; id tracks the current one so the exception names
        // the first one missing.
        RelativeLayout borderLayout = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.formatBorderRL);
        if (borderLayout != null) {
            id = R.id.formatIconIV;
            ImageView iconView = (ImageView) CommonUtils.findChildViewById(view, R.id.formatIconIV);
            if (iconView != null) {
                id = R.id.formatRL;
                RelativeLayout formatLayout = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.formatRL);
                if (formatLayout != null) {
                    id = R.id.formatTV;
                    TextView formatText = (TextView) CommonUtils.findChildViewById(view, R.id.formatTV);
                    if (formatText != null) {
                        // onBindViewHolder uses fourthView as the icon, firstView as the label and
                        // secondView as the box it resizes.
                        MultiViewBinding generatedLayoutBinding = new MultiViewBinding(root, root, borderLayout, iconView, formatLayout, formatText, 4);
                        return new FormatViewHolder(generatedLayoutBinding);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FormatViewHolder formatViewHolder = (FormatViewHolder)holder;
        // Every bind sets the selected state both ways, because recycled views keep their old
        // state.
        if (position == formatViewHolder.adapter().selectedIndex) {
            ((ImageView) formatViewHolder.binding.fourthView).setSelected(true);
            ((RelativeLayout) formatViewHolder.binding.fifthView).setSelected(true);
            ((RelativeLayout) formatViewHolder.binding.secondView).setSelected(true);
        } else {
            ((ImageView) formatViewHolder.binding.fourthView).setSelected(false);
            ((RelativeLayout) formatViewHolder.binding.fifthView).setSelected(false);
            ((RelativeLayout) formatViewHolder.binding.secondView).setSelected(false);
        }
        // Unboxing means a null entry in formats throws here.
        int format = formatViewHolder.adapter().formats.get(position).intValue();
        // Sizes are in dp before the 8 dp padding is added. A 1:1 format gives an 85 × 85 dp box.
        // Any other code leaves both at 0, giving an 8 dp box, and leaves the icon and label from
        // an earlier bind.
        float height = 0.0f;
        float width = 0.0f;
        // The long sides keep the ratios at a 77 dp short side. 77 × 16 / 9 ≈ 136.89 for 9:16 and
        // 16:9, and 77 × 5 / 4 = 96.25 for 4:5.
        if (format == 0) { height = 112.0f; width = 77.0f;
            ((ImageView) formatViewHolder.binding.fourthView).setImageResource(R.drawable.choice_format_orignal);
            formatViewHolder.binding.firstView.setText(ClipSpeedUpdater.getFormatName(0)); } else if (format == 1) { width = 77.0f; height = 136.88889f;
            ((ImageView) formatViewHolder.binding.fourthView).setImageResource(R.drawable.choice_format_9v16);
            formatViewHolder.binding.firstView.setText(ClipSpeedUpdater.getFormatName(1)); } else if (format == 2) {
            height = 77.0f; width = 136.88889f;
            ((ImageView) formatViewHolder.binding.fourthView).setImageResource(R.drawable.choice_format_16v9);
            formatViewHolder.binding.firstView.setText(ClipSpeedUpdater.getFormatName(2)); } else if (format == 3) {
            width = 77.0f; height = 77.0f;
            ((ImageView) formatViewHolder.binding.fourthView).setImageResource(R.drawable.choice_format_1v1);
            formatViewHolder.binding.firstView.setText(ClipSpeedUpdater.getFormatName(3)); } else if (format == 4) {
            width = 77.0f; height = 96.25f;
            ((ImageView) formatViewHolder.binding.fourthView).setImageResource(R.drawable.choice_format_4v5);
            formatViewHolder.binding.firstView.setText(ClipSpeedUpdater.getFormatName(4)); }
        ((RelativeLayout) formatViewHolder.binding.secondView).getLayoutParams().width = SystemUtils.dpToPx(width + 8.0f);
        ((RelativeLayout) formatViewHolder.binding.secondView).getLayoutParams().height = SystemUtils.dpToPx(height + 8.0f);
    }

    @Override
    public int getItemCount() {
        List<Integer> list = this.formats;
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public final class FormatViewHolder extends RecyclerView.ViewHolder {
        public MultiViewBinding binding;

        public FormatViewHolder(MultiViewBinding generatedLayoutBinding) {
            super(generatedLayoutBinding.getRoot());
            // Taps land on thirdView and are handled by HolderClickListener.
            this.binding = generatedLayoutBinding;
            ((RelativeLayout) generatedLayoutBinding.thirdView).setOnClickListener(new HolderClickListener(FormatViewHolder.this));
        }

        public FormatAdapter adapter() {
            return FormatAdapter.this;
        }
    }
}
