package com.prilaren.feedback.http.response;

import java.util.List;

/**
 * The refund reasons that the support server offers, one short text each.
 */
public class WechatRefundReasonResponse {
    public List<WechatRefundReasonConfig> reasons;

    public static class WechatRefundReasonConfig {
        public String shortText;
    }
}
