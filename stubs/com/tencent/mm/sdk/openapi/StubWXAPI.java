// Stand-in for the WeChat SDK: the WeChat app's sign-in, sharing and payment can't be had here.
// handleIntent reads these extras (the stand-in's own names):
//   wxstub_kind        String: "SendAuth.Resp", "LaunchFromWX.Req" or "ShowMessageFromWX.Req";
//                      absent = nothing to handle
//   wxstub_errCode     int, default 0 (SendAuth.Resp)
//   wxstub_errStr      SendAuth.Resp
//   wxstub_transaction, wxstub_openId, wxstub_country, wxstub_lang   all three kinds
//   wxstub_code        SendAuth.Resp
//   wxstub_messageExt  LaunchFromWX.Req, and the message of ShowMessageFromWX.Req
//   wxstub_extInfo     ShowMessageFromWX.Req: extInfo of the message's WXAppExtendObject
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.LaunchFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

class StubWXAPI implements IWXAPI {
    private final Context context;

    StubWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        // Only stores the id in WXAPIFactory.registeredAppId and returns true; nothing is
        // registered with the WeChat app, unlike the SDK.
        WXAPIFactory.registeredAppId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only records the request in WXAPIFactory.lastReq for a test to read and reports success,
        // whereas the WeChat SDK hands the request to the WeChat app, so here no WeChat screen
        // opens and no reply comes back.
        WXAPIFactory.lastReq = req;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null) {
            return false;
        }
        String kind = intent.getStringExtra("wxstub_kind");
        if ("SendAuth.Resp".equals(kind)) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("wxstub_errCode", 0);
            resp.errStr = intent.getStringExtra("wxstub_errStr");
            resp.transaction = intent.getStringExtra("wxstub_transaction");
            resp.openId = intent.getStringExtra("wxstub_openId");
            resp.code = intent.getStringExtra("wxstub_code");
            resp.country = intent.getStringExtra("wxstub_country");
            resp.lang = intent.getStringExtra("wxstub_lang");
            handler.onResp(resp);
            return true;
        }
        if ("LaunchFromWX.Req".equals(kind)) {
            LaunchFromWX.Req req = new LaunchFromWX.Req();
            req.transaction = intent.getStringExtra("wxstub_transaction");
            req.openId = intent.getStringExtra("wxstub_openId");
            req.messageExt = intent.getStringExtra("wxstub_messageExt");
            req.country = intent.getStringExtra("wxstub_country");
            req.lang = intent.getStringExtra("wxstub_lang");
            handler.onReq(req);
            return true;
        }
        if ("ShowMessageFromWX.Req".equals(kind)) {
            WXAppExtendObject ext = new WXAppExtendObject();
            ext.extInfo = intent.getStringExtra("wxstub_extInfo");
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = ext;
            message.messageExt = intent.getStringExtra("wxstub_messageExt");
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.transaction = intent.getStringExtra("wxstub_transaction");
            req.openId = intent.getStringExtra("wxstub_openId");
            req.message = message;
            req.country = intent.getStringExtra("wxstub_country");
            req.lang = intent.getStringExtra("wxstub_lang");
            handler.onReq(req);
            return true;
        }
        return false;
    }
}
