package com.tencent.ysdk.framework.hotfix.impl;

/** Stand-in for YSDK's hot-fix marker class: empty (YSDK can't be had here). */
public class Fix {
}
