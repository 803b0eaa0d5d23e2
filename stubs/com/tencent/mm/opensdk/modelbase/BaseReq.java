package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat OpenSDK's BaseReq (a payment and sign-in service, not rebuilt). */
public abstract class BaseReq {
}
