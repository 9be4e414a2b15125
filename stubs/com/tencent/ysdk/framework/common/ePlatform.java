package com.tencent.ysdk.framework.common;

/** Stand-in for YSDK's platform enum: sign-in platforms with their int values (YSDK can't be had here). */
public enum ePlatform {
    None(0),
    QQ(1),
    WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    /** The constant with this int value, else None. */
    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
