/*
 * Lists the speed-curve presets from CmSpeedCurveConfig.getConfigs() as rows with a name, a
 * thumbnail and a check image. The list is copied once in the constructor. onBindViewHolder reads
 * the config at each position and shows the check only for the config equal to selectedConfig. It
 * also loads the config's thumbnail from the app's assets and attaches a click listener that
 * carries that config.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.compatibility.config.solrinix.CmSpeedCurveConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.speed.ui.ListItemClickListener;

import appcontext.AppContextHolder;

import gammamath.Strings;

public final class CMSimpleRvCurveSpeedTypeAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of CmSpeedCurveConfig items, cast back to that type on every bind.
     */
    public final ArrayList configs = new ArrayList();
    public CmSpeedCurveConfig selectedConfig;
    public OnCurveSelectedListener listener;

    public CMSimpleRvCurveSpeedTypeAdapter() {
        List<CmSpeedCurveConfig> list = CmSpeedCurveConfig.getConfigs();
        // A null preset list leaves the adapter empty, so getItemCount returns 0.
        if (list != null) {
            configs.addAll(list);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VH holder = (VH) viewHolder;
        final CmSpeedCurveConfig config = (CmSpeedCurveConfig) configs.get(position);
        // With selectedConfig null, no row is selected. A row shows the selection only as it was
        // at its last bind.
        boolean selected = Objects.equals(selectedConfig, config);
        holder.tv.setText(config.getDisplayName());
        if (selected) {
            holder.selectIV.setVisibility(View.VISIBLE);
        } else {
            holder.selectIV.setVisibility(View.GONE);
        }

        // thumb is a file name under assets/speed/curve, and Glide loads it with the
        // application-wide context.
        String thumbPath = "file:///android_asset/speed/curve/" + ((CmSpeedCurveConfig) configs.get(position)).thumb;
        Glide.with(AppContextHolder.context)
            .load(thumbPath)
            .into(holder.backgroundIV);

        // A new listener is made on each bind and holds this row's config, so a recycled view
        // never reports the config it showed before.
        holder.itemView.setOnClickListener(new ListItemClickListener(this, config, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = Strings.inflate(parent, R.layout.layout_cm_item_simple_curve_speed_type, parent, false);
        return new VH(view);
    }

    @Override
    public final int getItemCount() {
        return configs.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv)
        public TextView tv;
        @BindView(R.id.backgroundIV)
        public ImageView backgroundIV;
        @BindView(R.id.selectIV)
        public ImageView selectIV;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnCurveSelectedListener {
    }
}
