package com.weltetec.wechat.login;

import java.util.List;

/**
 * The payment server's answer to a WeChat binding: the goods that this user may no longer buy.
 */
public class WxLoginResponse {
    public List<String> limitedGoodsIds;
}
