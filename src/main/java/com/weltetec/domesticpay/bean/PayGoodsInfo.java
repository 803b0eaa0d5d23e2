package com.weltetec.domesticpay.bean;

/**
 * One item for sale. Amounts are in cents, as text; primeAmount is the struck-through original
 * price and may be empty.
 */
public class PayGoodsInfo {

    public String goodsId;
    public String name;
    public String totalAmount;
    public String primeAmount;
    public boolean subscribe;
}
