/*
 * Holds the purchasable goods: a default map parsed from a bundled asset when the catalog is
 * built, and an override map that getGoods prefers once it is set. Holder gives one shared
 * instance.
 */
package app.vip;

import com.weltetec.domesticpay.bean.PayGoodsInfo;
import com.weltetec.domesticpay.bean.WxGoodsResponse;
import com.prilaren.utils.EncryptShaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import json.JsonUtil;

public final class GoodsCatalog {
    public static final String[] vipGoodsIds = {
            "garlator_yearly_c",
            "garlator_forever_c",
            "garlator_yearly_renew_c",
            "garlator_monthly_renew_c",
            "garlator_weekly_c",
    };

    public ArrayList<PayGoodsInfo> goodsList;
    public Map<String, PayGoodsInfo> defaultGoods;
    public Map<String, PayGoodsInfo> overrideGoods;

    public static final class Holder {
        /**
         * The instance is built on first access to Holder, which the JVM does once per class
         * loader.
         */
        public static final GoodsCatalog INSTANCE = new GoodsCatalog();
    }

    public GoodsCatalog() {
        WxGoodsResponse bundled = JsonUtil.parseJson(
                EncryptShaderUtil.instance.getShaderStringFromAsset("goods_info.json"),
                WxGoodsResponse.class
        );
        // Without the bundled list the catalog is empty until the payment server's answer overrides it.
        defaultGoods = bundled != null ? bundled.goods : new HashMap<>();
    }

    public final Map<String, PayGoodsInfo> getGoods() {
        // Only null falls back, so an empty override map still hides the defaults.
        return (overrideGoods != null) ? overrideGoods : defaultGoods;
    }
}
