package com.prilaren.feedback.refund.model;

import java.io.Serializable;
import java.util.List;

/**
 * One refund request for a WeChat payment: the reason and its details, the order number, amount
 * and WeChat id, and the paths of the pictures of the order (dealPics) and of anything else
 * (otherPics). It travels between screens in an intent, so it is Serializable.
 */
public class WechatRefund implements Serializable {
    public String refundReason;
    public String refundReasonDetail;
    public String wxorderNum;
    public Float wxorderMoney;
    public String wxid;
    public List<String> otherPics;
    public List<String> dealPics;
}
