package blurmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;

import app.tasks.ClickHandler;

import java.util.List;

/**
 * Lists the basic blurs of the settings panel with one selected row. A tap goes through
 * ClickHandler kind 5, which moves the selection and tells the listener.
 */
public final class BlurModeAdapter extends RecyclerView.Adapter<BlurModeAdapter.BlurModeViewHolder> {

    /**
     * Told of the chosen blur; BlurAdapterListener holds the settings view.
     */
    public interface BlurModeListener {
    }

    public final Context context;
    public List<BasicBlurInfo> infos;
    public int selectedPosition;
    public BlurModeListener listener;

    public BlurModeAdapter(Context context, String lan) {
        this.context = context;
    }

    @Override
    public BlurModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_blur_mode, parent, false);
        return new BlurModeViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(BlurModeViewHolder holder, int position) {
        BasicBlurInfo info = infos.get(position);
        holder.nameText.setText(info.id);
        holder.proText.setVisibility(info.free ? View.GONE : View.VISIBLE);
        // Set on every bind, because a recycled row keeps the state of its previous item.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public static final class BlurModeViewHolder extends RecyclerView.ViewHolder {
        public final BlurModeAdapter outer;
        public final TextView nameText;
        public final TextView proText;

        public BlurModeViewHolder(BlurModeAdapter outer, View itemView) {
            super(itemView);
            this.outer = outer;
            nameText = itemView.findViewById(R.id.blurModeTV);
            proText = itemView.findViewById(R.id.blurModeProTV);
            itemView.setOnClickListener(new ClickHandler(this, 5));
        }
    }
}
