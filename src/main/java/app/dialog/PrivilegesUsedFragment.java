/*
 * Builds the fragment's view by inflating dialog_new_user_privileges_has_used and checking that
 * six required child views exist. It wraps those views in a BlurPanelBinding and fills the name
 * and price texts from the goods catalog. If any view is missing, it throws instead of returning a
 * partial view. Clicks on the subscription panel and on the jump-over button go to two different
 * ClickDispatcher classes, each with its own action code.
 */
package app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.BlurPanelBinding;
import app.cut.handlers.ClickDispatcher;
import views.ViewBindingHelper;
import app.vip.GoodsCatalog;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.domesticpay.bean.PayGoodsInfo;

/**
 * Dialog fragment showing the "garlator_yearly_renew_c" product with its yearly price, per-month
 * price and, when present, a struck-through original price.
 */
public class PrivilegesUsedFragment extends BaseDialogFragment {

    /**
     * Set only in onCreateView; it stays null until a view has been built without a missing child.
     */
    public BlurPanelBinding binding;

    public static final int DEFAULT_VALUE = 0;

    public PrivilegesListener listener;

    public interface PrivilegesListener {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The root returned from onCreateView is attached by the fragment
        // machinery.
        View decorView = getLayoutInflater().inflate(R.layout.dialog_new_user_privileges_has_used, null, false);
        // id always holds the view currently being looked up, so on failure the exception names
        // the first missing view.
        int id = R.id.btn_jump_over;
        TextView textView = (TextView) ViewBindingHelper.findChildViewById(decorView, id);
        // Each nested check stops at the first missing view and falls through to the throw at the
        // end.
        if (null != textView) {
            id = R.id.btn_sub_year;
            LinearLayout linearLayout = (LinearLayout) ViewBindingHelper.findChildViewById(decorView, id);
            if (null != linearLayout) {
                id = R.id.tv_original_price;
                TextView textView2 = (TextView) ViewBindingHelper.findChildViewById(decorView, id);
                if (null != textView2) {
                    id = R.id.tv_pre_month;
                    TextView textView3 = (TextView) ViewBindingHelper.findChildViewById(decorView, id);
                    if (null != textView3) {
                        id = R.id.tv_sub_year_name;
                        TextView textView4 = (TextView) ViewBindingHelper.findChildViewById(decorView, id);
                        if (null != textView4) {
                            id = R.id.tv_sub_year_price;
                            TextView textView5 = (TextView) ViewBindingHelper.findChildViewById(decorView, id);
                            if (null != textView5) {
                                binding = new BlurPanelBinding((RelativeLayout) decorView, textView, linearLayout, textView2, textView3, textView4, textView5);
                                PayGoodsInfo goodsInfo = GoodsCatalog.Holder.INSTANCE.getGoods().get("garlator_yearly_renew_c");
                                // Without the goods list (no payment server answer) the panel
                                // keeps its layout's text.
                                if (goodsInfo != null) {
                                    ((TextView) binding.iconView).setText(goodsInfo.name);
                                    // The amount is divided by 100 and shown with two decimals, so
                                    // a totalAmount of 19800 displays as 198.00.
                                    float totalPrice = Float.valueOf(goodsInfo.totalAmount) / 100;
                                    ((TextView) binding.mainView).setText(String.format("%.2f", totalPrice));
                                    // The original-price line is filled only when primeAmount is
                                    // present; otherwise it keeps the layout's text.
                                    if (null != goodsInfo.primeAmount) {
                                        // 29800 gives 298.00. setFlags leaves strike-through as
                                        // the only paint flag, so anti-aliasing is off for that
                                        // line.
                                        float orign = Float.valueOf(goodsInfo.primeAmount) / 100;
                                        ((TextView) binding.subtitleView).setText(String.format("\u539f\u4ef7\uffe5%.2f", orign));
                                        ((TextView) binding.subtitleView).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                    // Derived from the already divided total, so 198.00 gives
                                    // 16.50. String.format uses the default locale, which can
                                    // print a comma as the decimal separator.
                                    float perPrice = totalPrice / 12;
                                    ((TextView) binding.detailView).setText(String.format("\uffe5%.2f/\u6708", perPrice));
                                }
                                ((LinearLayout) binding.panelLayout).setOnClickListener(new ClickDispatcher(this, 18));
                                ((TextView) binding.titleView).setOnClickListener(new app.dispatch.ClickDispatcher(this, 16));
                                return binding.getRoot();
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry form, which makes the message point
        // at the exact view.
        String name = decorView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
