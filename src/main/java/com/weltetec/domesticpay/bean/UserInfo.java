package com.weltetec.domesticpay.bean;

import k4.t;

public class UserInfo {

    @t("openid")
    public String openId;

    public String unionid;

    public String nickname;

    public int sex;

    @t("headimgurl")
    public String avatar;
}
