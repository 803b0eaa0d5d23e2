package com.weltetec.domesticpay.bean;

/**
 * Asks the payment server for the purchase records of a device and WeChat user.
 */
public class PayRecordRequest {

    public String deviceCode;
    public String unionId;
}
