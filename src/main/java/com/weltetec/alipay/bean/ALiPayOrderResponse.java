/*
 * Holds the single orderStr string of an order response.
 */
package com.weltetec.alipay.bean;

public class ALiPayOrderResponse {

    public String orderStr;
}
