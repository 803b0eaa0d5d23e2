/*
 * Binds a list of WechatRefund entries to rows inflated from item_refund_progress; each
 * ProgressHolder keeps the row's three text views. The owner sets progressList and callback
 * directly. A null list shows no rows, and after the list changes the owner has to call the
 * RecyclerView notify methods before the rows are redrawn.
 */
package feedback.refund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.refund.model.WechatRefund;

import java.util.List;

import callback.ResultCallback;

/**
 * The user's refund requests, one row each with its reason, order number and amount. A tap hands
 * the request to callback, which opens it in the refund form.
 */
public final class RefundProgressAdapter extends RecyclerView.Adapter<RefundProgressAdapter.ProgressHolder> {
    public List<WechatRefund> progressList;
    public ResultCallback callback;

    @Override
    public ProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's XML layout params apply, but with attachToRoot false,
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund_progress, parent, false);
        return new ProgressHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgressHolder holder, int position) {
        // The entry is captured for the click listener, and a new listener is set on every bind,
        // so a recycled row reports the entry it now shows, never an earlier one.
        final WechatRefund refund = progressList.get(position);
        holder.reasonText.setText(refund.refundReason);
        holder.orderText.setText(refund.wxorderNum);
        // A null amount shows as a blank, not as the text "null".
        holder.moneyText.setText(refund.wxorderMoney == null ? "" : String.valueOf(refund.wxorderMoney));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is read when the click happens, so a callback set after binding still
                // gets taps; with none set, taps are ignored.
                if (callback != null) {
                    callback.onResult(refund);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return progressList == null ? 0 : progressList.size();
    }

    public static final class ProgressHolder extends RecyclerView.ViewHolder {
        public final TextView reasonText;
        public final TextView orderText;
        public final TextView moneyText;

        public ProgressHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder and reused on every bind.
            reasonText = itemView.findViewById(R.id.tv_refund_reason);
            orderText = itemView.findViewById(R.id.tv_refund_order);
            moneyText = itemView.findViewById(R.id.tv_refund_money);
        }
    }
}
