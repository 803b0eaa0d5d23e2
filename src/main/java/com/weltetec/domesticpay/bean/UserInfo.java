/*
 * Jackson-mapped user data; the JSON keys openid and headimgurl bind to openId and avatar.
 */
package com.weltetec.domesticpay.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserInfo {

    @JsonProperty("openid")
    public String openId;

    public String unionid;

    public String nickname;

    public int sex;

    @JsonProperty("headimgurl")
    public String avatar;
}
