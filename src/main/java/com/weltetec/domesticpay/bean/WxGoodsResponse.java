package com.weltetec.domesticpay.bean;

import java.util.Map;

/**
 * The goods list from the payment server or the bundled goods_info.json, keyed by goods id.
 */
public class WxGoodsResponse {

    public Map<String, PayGoodsInfo> goods;
}
