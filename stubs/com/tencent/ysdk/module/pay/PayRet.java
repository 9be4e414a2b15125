package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK's purchase result (YSDK can't be had here). */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String msg;
}
