package com.weltetec.domesticpay.bean;

/**
 * Asks the payment server for the current goods list.
 */
public class PayGoodsRequest {

    public long time;
}
