package com.tencent.ysdk.module.user.impl.qq.db;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for YSDK's QQ user store: keeps users in memory (YSDK can't be had here). */
public class b {

    /** Stored users by openId. */
    public static final Map<String, com.tencent.ysdk.module.user.impl.b> users =
            new HashMap<String, com.tencent.ysdk.module.user.impl.b>();

    /** The user stored last, or null. */
    public static com.tencent.ysdk.module.user.impl.b last;

    public static void a(com.tencent.ysdk.module.user.impl.b user) {
        users.put(user.openId, user);
        last = user;
    }
}
