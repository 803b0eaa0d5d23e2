/*
 * Shows purchasable goods in a RecyclerView, one row per PayGoodsInfo. onCreateViewHolder inflates
 * the row layout and wraps its four required text views in a binding. onBindViewHolder fills in
 * the name and price, plus a struck-through original price when the item has one. The row at
 * selectedIndex is drawn selected, and each row's click goes to an ItemClickListener built with
 * the holder, position and item.
 */
package app.pay.goods;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AlbumItemBinding;
import app.adapter.ItemClickListener;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.domesticpay.bean.PayGoodsInfo;

import java.util.List;

public final class GoodsAdapter extends RecyclerView.Adapter {

    public List<PayGoodsInfo> goods;
    /**
     * The position drawn as selected; it takes effect only when rows are bound.
     */
    public int selectedIndex = 0;

    public OnGoodsSelectedListener selectionListener;
    public Context context;

    public GoodsAdapter(Context context, List<PayGoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pay_item, viewGroup, false);
        // id of the first required child that is missing, reported below
        int missingId = R.id.tv_discount_tip;
        TextView discountTip = (TextView) ViewFinder.findChildViewById(view, R.id.tv_discount_tip);
        if (discountTip != null) {
            missingId = R.id.tv_name;
            TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.tv_name);
            if (name != null) {
                missingId = R.id.tv_original_price;
                TextView originalPrice = (TextView) ViewFinder.findChildViewById(view, R.id.tv_original_price);
                if (originalPrice != null) {
                    missingId = R.id.tv_price;
                    TextView price = (TextView) ViewFinder.findChildViewById(view, R.id.tv_price);
                    if (price != null) {
                        // The cast needs the layout's root to be a RelativeLayout, or a
                        // ClassCastException is thrown.
                        AlbumItemBinding binding = new AlbumItemBinding((RelativeLayout) view, discountTip, name,
                                originalPrice, price);
                        return new GoodsViewHolder(binding);
                    }
                }
            }
        }
        // Reached when any lookup returns null; the message names the ID that was stored just
        // before that lookup.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        GoodsViewHolder holder = (GoodsViewHolder) viewHolder;

        PayGoodsInfo bean = goods.get(i);
        ((TextView) holder.binding.optionLabel).setText(bean.name);

        // Amounts are divided by 100 and truncated, so a totalAmount of "1999" shows as 19; a
        // non-numeric string throws NumberFormatException.
        int price = (int) (Float.valueOf(bean.totalAmount) / 100);
        ((TextView) holder.binding.progressBar).setText(String.format("%d", price));
        // An empty or null primeAmount hides the original-price view, which also resets a recycled
        // row that showed one before.
        if (!TextUtils.isEmpty(bean.primeAmount)) {
            holder.binding.coverImage.setVisibility(View.VISIBLE);

            int originPrice = (int) (Float.valueOf(bean.primeAmount) / 100);
            ((TextView) holder.binding.coverImage).setText(String.format(context.getString(R.string.original_price_format), originPrice));
            ((TextView) holder.binding.coverImage).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.binding.coverImage.setVisibility(View.GONE);
        }

        // Selection and the click listener are set on every bind, because rows are reused across
        // positions.
        holder.binding.getRoot().setSelected(i == selectedIndex);
        holder.binding.getRoot().setOnClickListener(new ItemClickListener(holder, i, bean));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goods == null ? 0 : goods.size();
    }

    public final class GoodsViewHolder extends RecyclerView.ViewHolder {
        public final GoodsAdapter adapter = GoodsAdapter.this;
        public AlbumItemBinding binding;

        public GoodsViewHolder(AlbumItemBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    public interface OnGoodsSelectedListener {

    }
}
