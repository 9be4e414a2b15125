// Stand-in for the WeChat SDK: the WeChat app's sign-in, sharing and payment can't be had here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
