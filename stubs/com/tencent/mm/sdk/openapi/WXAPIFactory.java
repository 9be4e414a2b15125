// Stand-in for the WeChat SDK: the WeChat app's sign-in, sharing and payment can't be had here.
// The API objects it makes keep the last registered app id and the last sent request in the
// public static fields below, so a test can read them. Their handleIntent reads these extras
// (the stand-in's own names): wxstub_kind ("SendAuth.Resp", "LaunchFromWX.Req" or
// "ShowMessageFromWX.Req"; absent = nothing to handle), wxstub_errCode (int, default 0),
// wxstub_errStr, wxstub_transaction, wxstub_openId, wxstub_code, wxstub_country, wxstub_lang,
// wxstub_messageExt, wxstub_extInfo.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static String registeredAppId;
    public static BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores appId and checkSignature, which the SDK's factory uses.
        return new StubWXAPI(context);
    }
}
