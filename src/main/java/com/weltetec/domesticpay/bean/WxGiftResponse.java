/*
 * Bean pairing a goodsId string with a list of PayItem records, exposed through plain getters and
 * setters so bean-based mappers can fill it.
 */
package com.weltetec.domesticpay.bean;

import java.util.List;

public class WxGiftResponse {

    private String goodsId;
    private List<PayItem> record;

    public String getGoodsId() {
        return goodsId;
    }

    public List<PayItem> getRecord() {
        return record;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setRecord(List<PayItem> record) {
        this.record = record;
    }
}
