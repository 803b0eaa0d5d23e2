/*
 * One click listener serving two adapters, chosen by kind, which each constructor sets: kind 0 for
 * a speed curve preset and kind 1 for a payment goods row. For a curve, a new preset (different
 * id) is applied to the speed view through the adapter's listener, stored as selectedCurve, and
 * the curve row is refreshed with the "fromChild" payload so SpeedCurveAdapter only updates the
 * check marks. For goods, the index is recorded, the list is redrawn and the billing screen
 * toggles between its subscribe and non-subscribe views.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.domesticpay.bean.PayGoodsInfo;
import com.weltetec.garlator.activity.billing.BillingCActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;

import java.util.List;
import java.util.Objects;

import app.callbacks.CallbackRouter;
import app.pay.goods.GoodsAdapter;
import app.speed.SpeedAdjustCallback;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * A List of SpeedCurveConfig for kind 0, a PayGoodsInfo for kind 1; onClick casts it by kind.
     */
    public final Object payload;
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    /**
     * Taken when the listener is created, not read again at click time.
     */
    public final int position;

    @Override
    public void onClick(View view) {
        // Any kind other than 0 is handled as a goods click.
        switch (kind) {
            case 0:
                SpeedCurveAdapter.CurveViewHolder curveViewHolder = (SpeedCurveAdapter.CurveViewHolder) holder;
                List<SpeedCurveConfig> configs = (List<SpeedCurveConfig>) payload;
                if (curveViewHolder.adapter.selectListener != null) {
                    SpeedCurveConfig selected = configs.get(position);
                    // selectedCurve must be non-null here because its id is read; tapping the
                    // preset already selected does nothing.
                    if (curveViewHolder.adapter.selectedCurve.id != selected.id) {
                        SpeedAdjustCallback callback = (SpeedAdjustCallback) curveViewHolder.adapter.selectListener;
                        int defaultType = SpeedAdjustView.DEFAULT_STATE;
                        callback.view.applyCurveConfig(selected);
                        curveViewHolder.adapter.selectedCurve = selected;
                        // Position 1 is the curve row; the "fromChild" payload lets it refresh
                        // only the check marks instead of rebinding fully.
                        curveViewHolder.adapter.notifyItemChanged(1, "fromChild");
                    }
                }
                break;
            default:
                GoodsAdapter.GoodsViewHolder viewHolder = (GoodsAdapter.GoodsViewHolder) holder;
                PayGoodsInfo goodsInfo = (PayGoodsInfo) payload;
                viewHolder.adapter.selectedIndex = position;
                // A full redraw clears the highlight on the previously chosen row as well.
                viewHolder.adapter.notifyDataSetChanged();
                if (viewHolder.adapter.selectionListener != null) {
                    // The listener must be a CallbackRouter whose target is the billing screen.
                    BillingCActivity activity = (BillingCActivity) ((CallbackRouter) viewHolder.adapter.selectionListener).target;

                    int v = BillingCActivity.DEFAULT_TYPE;
                    Objects.requireNonNull(activity);
                    boolean subscribe = goodsInfo.subscribe;
                    // Exactly one of the two views is visible, depending on whether the chosen
                    // goods is a subscription.
                    activity.binding.nonSubscribeView.setVisibility(subscribe ? View.GONE : View.VISIBLE);
                    activity.binding.subscribeView.setVisibility(subscribe ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    public ItemClickListener(SpeedCurveAdapter.CurveViewHolder holder, List<SpeedCurveConfig> configs, int position) {
        this.kind = 0;
        this.holder = holder;
        this.payload = configs;
        this.position = position;
    }

    public ItemClickListener(GoodsAdapter.GoodsViewHolder holder, int position, PayGoodsInfo goodsInfo) {
        this.kind = 1;
        this.holder = holder;
        this.position = position;
        this.payload = goodsInfo;
    }
}
