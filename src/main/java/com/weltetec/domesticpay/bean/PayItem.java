/*
 * Pairs an item string with a long expiredTime value.
 */
package com.weltetec.domesticpay.bean;

public class PayItem {

    public String item;
    public long expiredTime;
}
