package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's sign-in record: status, flag and platform (YSDK can't be had here). */
public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
}
