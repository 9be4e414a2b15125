package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.libware.util.c;

/** Stand-in for YSDK's base request: keeps the response status (YSDK can't be had here). */
public abstract class g {

    /** Status of the last response, -1 when it had no "ret". */
    public int a_4 = -1;

    /** Handles a response. */
    public abstract void a(c response);

    /** Reads the response's "ret" into a_4. */
    protected void b(c response) {
        a_4 = response.optInt("ret", -1);
    }

    @Override
    public String toString() {
        return "ret=" + a_4;
    }
}
