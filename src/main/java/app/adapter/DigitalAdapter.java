/*
 * Shows a fixed grid of ten digit keys. Each bound key displays its digit and gets a
 * MediaClickListener carrying that digit with code 1. The listener field is not read in this file.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import holder.BitmapHolder;
import app.ui2.MediaClickListener;

import com.accarunit.slowmotion.cn.R;

import gammamath.Strings;

public final class DigitalAdapter extends RecyclerView.Adapter {
    public Listener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Strings.inflate(parent, R.layout.item_digital, parent, false);
        int tvDigital = R.id.tv_digital;
        TextView digitalText = (TextView) CommonUtils.findChildViewById(view, tvDigital);
        // A layout without tv_digital fails at creation with an exception naming the missing id.
        if (digitalText == null) {
            String resourceName = view.getResources().getResourceName(tvDigital);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        } else {
            return new DigitalViewHolder(new BitmapHolder((FrameLayout) view, digitalText, 9));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DigitalViewHolder digitalViewHolder = (DigitalViewHolder) holder;
        // Keys run 1..9 followed by 0.
        int digit = position + 1;
        // Position 9, the last of the ten, gives 10 and becomes 0.
        if (digit >= 10) {
            digit = 0;
        }
        TextView digitalText = (TextView) digitalViewHolder.binding.firstView;
        digitalText.setText(digit + " ");
        // The click listener receives the digit value, not the position, so position 9 reports 0.
        digitalViewHolder.binding.getRoot().setOnClickListener(new MediaClickListener(digitalViewHolder, digit, 1));
    }

    @Override
    public int getItemCount() {
        // This fixed count matches the ten digits produced in onBindViewHolder.
        return 10;
    }

    public final class DigitalViewHolder extends RecyclerView.ViewHolder {
        public final DigitalAdapter outer = DigitalAdapter.this;
        public BitmapHolder binding;

        public DigitalViewHolder(BitmapHolder digitalLayoutBinding) {
            super(digitalLayoutBinding.getRoot());
            this.binding = digitalLayoutBinding;
        }
    }

    public interface Listener {
    }
}
