/*
 * Shows the easing-curve presets as a RecyclerView list, one row per preset with its icon and a
 * selection mark shown only when the row's id equals selectedId. The ids and icons are two
 * parallel arrays read by the same position. A tap on a row goes to a PresetClickListener built
 * from the adapter and that row's preset id.
 */
package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import viewbinding.FileImportBinding;
import app.evnolia.PresetClickListener;
import app.transform.CurveUtil;

import com.accarunit.slowmotion.cn.R;

import gammamath.Strings;

public final class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    // 预设ID
    public final long[] presetIds;
    // 预设对应的图标
    public final int[] iconIds;
    public final PresetListener listener;
    /**
     * Each row compares against this during bind, so a new value shows only after the rows are
     * bound again, for example after a notify call on the adapter.
     */
    public long selectedId;

    /**
     * Must stay the same length and order as PRESET_ICONS. getItemCount counts only this array, so
     * a shorter icon array would throw ArrayIndexOutOfBoundsException in onBindViewHolder.
     */
    public static final long[] PRESET_IDS = new long[]{
            CurveUtil.LINEAR.id,

            CurveUtil.QUAD_IN.id,
            CurveUtil.QUAD_OUT.id,
            CurveUtil.CUBIC_IN_OUT.id,

            CurveUtil.QUART_IN.id,
            CurveUtil.QUART_OUT.id,
            CurveUtil.QUART_IN_OUT.id,
    };

    public static final int[] PRESET_ICONS = new int[]{
            R.drawable.keyframe_speed_1,
            R.drawable.keyframe_speed_2,
            R.drawable.keyframe_speed_3,
            R.drawable.keyframe_speed_7,
            R.drawable.keyframe_speed_8,
            R.drawable.keyframe_speed_9,
            R.drawable.keyframe_speed_10,
    };

    public PresetAdapter(PresetListener listener) {
        // Keeps references to the shared static arrays, not copies, so writing through presetIds
        // or iconIds changes every adapter.
        this.presetIds = PRESET_IDS;
        this.iconIds = PRESET_ICONS;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PresetViewHolder(Strings.inflate(parent, R.layout.rv_item_curve_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, final int position) {
        ((ImageView) holder.binding.iconView).setImageResource(iconIds[position]);

        final long id = presetIds[position];
        ((ImageView) holder.binding.selectView).setVisibility(selectedId == id ? View.VISIBLE : View.GONE);

        // The listener holds the preset id, not the position, so a click reports the preset that
        // was bound to this row.
        holder.itemView.setOnClickListener(new PresetClickListener(this, id));
    }

    @Override
    public int getItemCount() {
        return presetIds == null ? 0 : presetIds.length;
    }

    /**
     * Finds a child view of the item layout and fails if the layout lacks it.
     */
    private static View requireView(View root, int id) {
        View child = CommonUtils.findChildViewById(root, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

    public static final class PresetViewHolder extends RecyclerView.ViewHolder {

        public FileImportBinding binding;

        /**
         * The item layout's root must be a FrameLayout, or the cast below throws
         * ClassCastException.
         */
        public PresetViewHolder(@NonNull View itemView) {
            super(itemView);
            FrameLayout root = (FrameLayout) itemView;
            ImageView iconView = (ImageView) requireView(itemView, R.id.iv_icon);
            ImageView selectView = (ImageView) requireView(itemView, R.id.iv_select);
            binding = new FileImportBinding(root, root, iconView, selectView, 8);
        }
    }

    public interface PresetListener {
    }
}
