/*
 * A RecyclerView adapter with a fixed four rows of speed modes: positions 0, 2 and 3 are plain
 * mode rows drawn by ModeViewHolder, and position 1 is the curve row drawn by CurveViewHolder,
 * which holds an expandable strip of curve presets. selectedMode, selectedCurve and curveExpanded
 * are public fields read by both holders and changed by outside click listeners such as
 * ItemClickListener. A bind with the "fromChild" payload refreshes only the preset check marks
 * when the strip is open; any other bind redraws the row. The curve strip's item views are built
 * once, in the CurveViewHolder constructor, from SpeedCurveConfig.getCurveConfigs().
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.binding.ImageTextBinding;
import app.binding.PlayerPanelBinding2;
import app.common.CommonUtils;
import app.binding.AlbumViewBinding;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.thumb.FontCache;
import app.thumb.SystemUtils;

// 速度调节模式/曲线适配器
public final class SpeedCurveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no mode is selected; it is compared with row positions, and 1 means curve mode.
     */
    public int selectedMode = -1;
    /**
     * Compared by id whenever the curve strip is open, so it must be non-null while selectedMode
     * is 1 and curveExpanded is true.
     */
    public SpeedCurveConfig selectedCurve;
    /**
     * Only matters in curve mode, where it decides whether the preset strip is shown.
     */
    public boolean curveExpanded = false;
    public OnSpeedModeSelectListener selectListener;
    public final Context context;

    public SpeedCurveAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 1 is the curve row; every other position uses the plain mode layout.
        return position == 1 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // id of the child view found missing
        int missingId = R.id.itemSpeedModeTV;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_speed_adjust_other_mode, parent, false);
            ImageView selectIV = (ImageView) CommonUtils.findChildViewById(view, R.id.itemSelectSpeedModeIV);
            if (selectIV != null) {
                ImageView modeIV = (ImageView) CommonUtils.findChildViewById(view, R.id.itemSpeedModeIV);
                if (modeIV != null) {
                    TextView modeTV = (TextView) CommonUtils.findChildViewById(view, R.id.itemSpeedModeTV);
                    if (modeTV != null) {
                        // All three children were found, so the plain mode row is built.
                        return new ModeViewHolder(new AlbumViewBinding((RelativeLayout) view, selectIV, modeIV, modeTV));
                    }
                } else {
                    missingId = R.id.itemSpeedModeIV;
                }
            } else {
                missingId = R.id.itemSelectSpeedModeIV;
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_speed_adjust_curve_mode, parent, false);
            LinearLayout curveLL = (LinearLayout) CommonUtils.findChildViewById(view, R.id.itemCurveLL);
            if (curveLL != null) {
                ImageView selectIV = (ImageView) CommonUtils.findChildViewById(view, R.id.itemSelectSpeedModeIV);
                if (selectIV != null) {
                    ImageView modeIV = (ImageView) CommonUtils.findChildViewById(view, R.id.itemSpeedModeIV);
                    if (modeIV != null) {
                        RelativeLayout modeRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.itemSpeedModeRL);
                        if (modeRL != null) {
                            TextView modeTV = (TextView) CommonUtils.findChildViewById(view, R.id.itemSpeedModeTV);
                            if (modeTV != null) {
                                // All five children were found, so the curve row is built.
                                return new CurveViewHolder(new PlayerPanelBinding2((RelativeLayout) view, curveLL, selectIV, modeIV, modeRL, modeTV));
                            }
                        } else {
                            missingId = R.id.itemSpeedModeRL;
                        }
                    } else {
                        missingId = R.id.itemSpeedModeIV;
                    }
                } else {
                    missingId = R.id.itemSelectSpeedModeIV;
                }
            } else {
                missingId = R.id.itemCurveLL;
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof ModeViewHolder) {
            ((ModeViewHolder) holder).bindMode(position);
        } else {
            // The first payload is cast to String, so any payload sent to the curve row must be a
            // String.
            if (payloads.isEmpty() || !((String) payloads.get(0)).equals("fromChild")) {
                ((CurveViewHolder) holder).updateViews();
            } else {
                CurveViewHolder curveViewHolder = (CurveViewHolder) holder;
                // The check marks alone are refreshed only in curve mode with the strip open;
                // otherwise the whole row is redrawn.
                if (curveViewHolder.adapter.selectedMode == 1 && curveViewHolder.adapter.curveExpanded) {
                    List<SpeedCurveConfig> curveConfigs = SpeedCurveConfig.getCurveConfigs();
                    if (curveConfigs != null) {
                        // curveItems was built from the same config list in the same order, so
                        // index i names the same preset in both.
                        for (int i = 0; i < curveViewHolder.curveItems.size(); i++) {
                            boolean selected = curveConfigs.get(i).id == curveViewHolder.adapter.selectedCurve.id;
                            ((ImageTextBinding) curveViewHolder.curveItems.get(i)).iconImage.setVisibility(selected ? View.VISIBLE : View.GONE);
                        }
                        return;
                    }
                }
                curveViewHolder.updateViews();
            }
        }
    }

    /**
     * Binds with no payloads.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModeViewHolder) {
            ((ModeViewHolder) holder).bindMode(position);
        } else {
            ((CurveViewHolder) holder).updateViews();
        }
    }

    @Override
    public int getItemCount() {
        // Always four rows, positions 0 to 3.
        return 4;
    }

    /**
     * Empty type; ItemClickListener casts it to SpeedAdjustCallback.
     */
    public interface OnSpeedModeSelectListener {
    }

    public final class ModeViewHolder extends RecyclerView.ViewHolder {
        public final SpeedCurveAdapter outer = SpeedCurveAdapter.this;
        public AlbumViewBinding binding;

        public static final int DEFAULT_TYPE = 0;

        public ModeViewHolder(AlbumViewBinding itemView) {
            super((RelativeLayout) itemView.rootView);
            this.binding = itemView;
            // For the "ru" language key the label is shrunk to 8sp, the unit setTextSize uses.
            if ("ru".equals(context.getString(R.string.multi_lan_key))){
                binding.modeText.setTextSize(8);
            }
            binding.modeIcon.setOnClickListener(new ClickHandler(this, 24));
        }

        /**
         * Takes the row position as the mode; a row shows its check icon when that position equals
         * selectedMode. Position 1 never arrives here since it is the curve row, and any value
         * other than 0, 2 or 3 leaves the text and icon as they were.
         */
        public void bindMode(int mode) {
            binding.selectIcon.setVisibility(mode == selectedMode ? View.VISIBLE : View.GONE);
            binding.modeText.setTypeface(FontCache.instance.getCuprumTypeface());
            switch (mode) {
                case 2:
                    binding.modeText.setText(context.getString(R.string.speed_mode_time_remap));
                    binding.modeIcon.setImageResource(R.drawable.speed_btn_time_bg);
                    break;
                case 3:
                    binding.modeText.setText(context.getString(R.string.speed_mode_freeze));
                    binding.modeIcon.setImageResource(R.drawable.speed_btn_freeze_bg);
                    break;
                case 0:
                    binding.modeText.setText(context.getString(R.string.speed_mode_normal));
                    binding.modeIcon.setImageResource(R.drawable.speed_btn_normal_bg);
                    break;
            }
        }
    }

    public final class CurveViewHolder extends RecyclerView.ViewHolder {
        /**
         * Read by ItemClickListener to reach the selection fields and notify the row.
         */
        public final SpeedCurveAdapter adapter = SpeedCurveAdapter.this;
        public PlayerPanelBinding2 binding;
        /**
         * One ImageTextBinding per curve preset, in the order of the config list.
         */
        public ArrayList curveItems;

        public static final int DEFAULT_TYPE = 0;

        public CurveViewHolder(PlayerPanelBinding2 itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
            if ("ru".equals(context.getString(R.string.multi_lan_key))){
                binding.primaryText.setTextSize(8);
            }
            int dpToPx60 = SystemUtils.dpToPx(60.0F);
            int dpToPx36 = SystemUtils.dpToPx(36.0F);
            int dpToPx5 = SystemUtils.dpToPx(5.0F);

            // A null config list leaves the strip with no items.
            List<SpeedCurveConfig> curveConfigs = SpeedCurveConfig.getCurveConfigs();
            curveItems = new ArrayList();
            if (curveConfigs != null) {
                for (int i = 0; i < curveConfigs.size(); i++) {
                    // Inflated with no parent, so the root has no layout params until the
                    // LinearLayout gives it default ones in addView; they are read only after that
                    // call.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_item_simple_curve_speed_type, null, false);
                    // Updated before each lookup so the exception names the first missing child.
                    int missingId = R.id.backgroundIV;
                    ImageView backgroundIV = (ImageView) CommonUtils.findChildViewById(view, R.id.backgroundIV);
                    if (backgroundIV != null) {
                        missingId = R.id.itemCurveSelectIV;
                        ImageView selectIV = (ImageView) CommonUtils.findChildViewById(view, R.id.itemCurveSelectIV);
                        if (selectIV != null) {
                            missingId = R.id.tv;
                            TextView nameTV = (TextView) CommonUtils.findChildViewById(view, R.id.tv);
                            if (nameTV != null) {
                                RelativeLayout itemLayout = (RelativeLayout) view;
                                ImageTextBinding itemBinding = new ImageTextBinding(itemLayout, backgroundIV, selectIV, nameTV);
                                curveItems.add(itemBinding);
                                ((LinearLayout) binding.secondaryView).addView(itemLayout);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
                                params.width = dpToPx60;
                                params.height = dpToPx36;
                                params.leftMargin = dpToPx5;
                                itemLayout.setLayoutParams(params);
                                SpeedCurveConfig config = curveConfigs.get(i);
                                nameTV.setText(config.getDisplayName());
                                // Objects.equals handles selectedCurve being null when the holder
                                // is created.
                                selectIV.setVisibility(Objects.equals(selectedCurve, config) ? View.VISIBLE : View.GONE);
                                String imgPath = "file:///android_asset/speed/curve/" + curveConfigs.get(i).thumb;
                                Glide.with(context).load(imgPath).into(backgroundIV);
                                // Each preset's background is its click target, carrying the
                                // shared config list and its index.
                                backgroundIV.setOnClickListener(new ItemClickListener(this, curveConfigs, i));
                                // Skips the exception, which is reached only when a child view is
                                // missing.
                                continue;
                            }
                        }
                    }
                    String resourceName = view.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            }

            binding.listView.setOnClickListener(new ClickDispatcher(this, 27));
        }

        /**
         * Three states: outside curve mode the indicator and strip are hidden; in curve mode but
         * collapsed the indicator shows the plain selected image and the strip is hidden; when
         * expanded the strip shows, the indicator uses the third selected image and the check
         * marks follow selectedCurve.
         */
        public void updateViews() {
            if (selectedMode == 1) {
                if (curveExpanded) {
                    binding.secondaryView.setVisibility(View.VISIBLE);
                    binding.progressView.setVisibility(View.VISIBLE);
                    ((ImageView) binding.progressView).setImageResource(R.drawable.speed_btn_selected3);
                    List<SpeedCurveConfig> configs = SpeedCurveConfig.getCurveConfigs();
                    if (configs != null) {
                        for (int i = 0; i < curveItems.size(); i++) {
                            boolean selected = configs.get(i).id == selectedCurve.id;
                            ((ImageTextBinding) curveItems.get(i)).iconImage.setVisibility(selected ? View.VISIBLE : View.GONE);
                        }
                    }
                } else {
                    binding.secondaryView.setVisibility(View.GONE);
                    binding.progressView.setVisibility(View.VISIBLE);
                    ((ImageView) binding.progressView).setImageResource(R.drawable.speed_btn_selected);
                }
            } else {
                binding.progressView.setVisibility(View.GONE);
                binding.secondaryView.setVisibility(View.GONE);
            }
            binding.primaryText.setText(context.getString(R.string.speed_mode_curve));
            binding.primaryText.setTypeface(FontCache.instance.getCuprumTypeface());
            // Sets the indicator's visibility again from selectedMode, in line with the branches
            // above.
            binding.progressView.setVisibility(selectedMode == 1 ? View.VISIBLE : View.GONE);
            ((ImageView) binding.listView).setImageResource(R.drawable.speed_btn_curve_bg);
        }
    }
}
