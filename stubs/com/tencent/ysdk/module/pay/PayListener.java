package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK's purchase callback (YSDK can't be had here). */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
