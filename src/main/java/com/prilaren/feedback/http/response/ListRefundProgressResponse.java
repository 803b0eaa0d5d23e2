package com.prilaren.feedback.http.response;

import com.prilaren.feedback.refund.model.WechatRefund;

import java.util.List;

/**
 * The user's refund requests and where each stands.
 */
public class ListRefundProgressResponse {
    public List<WechatRefund> refundProgress;
}
