/*
 * Activity that WeChat opens with its callbacks. On creation or a new intent it logs the intent,
 * copies three extras into fields, and passes the intent to the WeChat SDK, which calls onReq or
 * onResp. Both callbacks turn the WeChat data into extras on an intent for the app's launcher
 * activity and start it, adding the stored platformId and, where needed, the stored message ext or
 * card list. onResp also finishes this activity; onReq leaves it open.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.LaunchFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.ysdk.libware.util.d;

/**
 * ysdk 将借助此activity 获取微信回调并且提供相关信息，以供游戏ysdk做相关逻辑处理
 */
public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {


    // "platformId" extra
    private String platformId;
    // "_wxobject_message_ext" extra
    private String messageExt;
    // "_wxapi_add_card_to_wx_card_list" extra
    private String addCardList;

    /**
     * Reads WX_APP_ID from ysdkconf.ini, defaulting to an empty string, then creates and registers
     * the API with signature checking on and hands it the current intent with this activity as
     * handler. Exceptions from handleIntent are logged by class name and otherwise dropped.
     */
    private void initEntry() {
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "initEntry");
        String appId = com.tencent.ysdk.framework.config.a.a(this, "ysdkconf.ini", "WX_APP_ID",
                "");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        try {
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            com.tencent.ysdk.libware.file.c.a("YSDK_USER_WX", e.getClass().getName());
            e.printStackTrace();
        }
    }

    private void logIntent(Intent intent){
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "TestPlatform");

        // A null intent or null extras is logged as such; otherwise the whole bundle is logged.
        // Null extras return early, so the closing log line is written only when extras exist.
        if (null == intent){
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "wx intent is NULL");
        }else{
            try {
                Bundle bundle = intent.getExtras();
                if (null == bundle){
                    com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "wx getExtras is NULL");
                    return;
                }else{
                    com.tencent.ysdk.libware.file.c.a("YSDK_USER_WX", bundle);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "intent content end");
        }
    }

    private void setPlatformInfo(Intent intent){
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "setPlatformInfo");
        try {
            // The check uses the passed intent but the values come from getIntent(), so the two
            // must be the same. Missing keys give null, and a null intent leaves the fields as
            // they were.
            if (null != intent && null != intent.getExtras()){
                Bundle bundle = getIntent().getExtras();
                platformId = bundle.getString("platformId");
                messageExt = bundle.getString("_wxobject_message_ext");
                addCardList = bundle.getString("_wxapi_add_card_to_wx_card_list");
            }else{
                com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "setPlatformInfo intent or intent.getExtras is null");
            }
        }catch (Exception e){
            com.tencent.ysdk.libware.file.c.a("YSDK_USER_WX", e.getClass().getName());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "YSDKWXEntryActivity onCreate");
        super.onCreate(savedInstanceState);

        // The activity has no title bar and runs fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: log, then store platform fields, then handle the intent, because the
        // callbacks read platformId, messageExt and addCardList.
        logIntent(getIntent());
        setPlatformInfo(getIntent());
        initEntry();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "YSDKWXEntryActivity onNewIntent");
        super.onNewIntent(intent);
        // Here getIntent() still returns the previous intent, since setIntent comes after this
        // line.
        logIntent(getIntent());
        // The new intent must be set before setPlatformInfo, which reads getIntent().
        setIntent(intent);
        setPlatformInfo(intent);
        initEntry();
    }



    @Override
    public void onReq(BaseReq req) {
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "onReq");
        if (null == req.openId){
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "OpenID Null");
        } else if ("".equals(req.openId)){
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "OpenID is empty");
        } else {
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "OpenID : " + req.openId);
        }

        // A null openId becomes an empty string, so the wx_openId extra is never null.
        if (req.openId == null) {
            req.openId = "";
        }

        // The target is the app's own launch activity; SINGLE_TOP delivers the intent through
        // onNewIntent to an instance already on top instead of creating another.
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(
                this.getPackageName()
        );

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        launchIntent.putExtra("wx_callback", "onReq");
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "onReq"+ messageExt);

        // A launch from WeChat sends the fixed tag wgWXGameRecommend and the request's own
        // messageExt, country and lang.
        if (req instanceof LaunchFromWX.Req) {
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "LaunchFromWX.Req");
            launchIntent.putExtra("wx_mediaTagName", "wgWXGameRecommend");
            LaunchFromWX.Req launchFromWX = (LaunchFromWX.Req) req;
            launchIntent.putExtra("messageExt", launchFromWX.messageExt);
            launchIntent.putExtra("country", launchFromWX.country);
            launchIntent.putExtra("lang", launchFromWX.lang);
        } else if (req instanceof ShowMessageFromWX.Req) {
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "ShowMessageFromWX.Req");
            ShowMessageFromWX.Req showMessage = (ShowMessageFromWX.Req) req;
            // Only a WXAppExtendObject carries the tag name; another media object, or none, sends
            // no tag.
            if (showMessage.message.mediaObject instanceof WXAppExtendObject) {
                launchIntent.putExtra(
                        "wx_mediaTagName",
                        ((WXAppExtendObject) showMessage.message.mediaObject).extInfo
                );
            }
            WXMediaMessage mediaMsg = showMessage.message;
            launchIntent.putExtra("country", showMessage.country);
            launchIntent.putExtra("lang", showMessage.lang);

            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "mediaMsg.messageExt"+ mediaMsg.messageExt);
            // When d.a is true for the message's messageExt, the value saved from the
            // _wxobject_message_ext extra is sent in its place.
            if(d.a(mediaMsg.messageExt)){
                launchIntent.putExtra("messageExt", messageExt);
            }else{
                launchIntent.putExtra("messageExt", mediaMsg.messageExt);
            }
        }

        // These extras are added for every request type, including types that neither branch above
        // matches.
        launchIntent.putExtra("wx_transaction", req.transaction);
        launchIntent.putExtra("wx_openId", req.openId);
        launchIntent.putExtra("platformId", platformId);

        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "打印最终给ysdk 的intent ---- s\n");
        com.tencent.ysdk.libware.file.c.a(launchIntent);
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "打印最终给ysdk 的intent ---- e\n");

        // Unlike onResp, this does not finish the activity.
        startActivity(launchIntent);
    }

    @Override
    public void onResp(BaseResp resp) {
        com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "onResp");
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(
                this.getPackageName()
        );

        try {
            // Loads the launcher activity's class by name to build an explicit intent; if the
            // class is not found, nothing is started and this activity stays open.
            String className = launchIntent.getComponent().getClassName();
            Class<?> launcherClass = Class.forName(className);
            Intent intent = new Intent(this, launcherClass);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "getComponent"+ launchIntent.getComponent().flattenToString());
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "getComponent"+ launchIntent.getComponent().getClassName());


            intent.putExtra("wx_callback", "onResp");
            // Error code, error text, transaction and openId are sent for every response, together
            // with the stored platformId.
            intent.putExtra("wx_errCode", resp.errCode);
            intent.putExtra("wx_errStr", resp.errStr);
            intent.putExtra("wx_transaction", resp.transaction);
            intent.putExtra("wx_openId", resp.openId);
            intent.putExtra("platformId", platformId);
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "transaction: " + resp.transaction);
            // Only an authorization response carries the code, country and lang.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                com.tencent.ysdk.libware.file.c.c("YSDK_USER_WX", "code: " + sendAuthResp.code);
                intent.putExtra("wx_code", sendAuthResp.code);
                intent.putExtra("country", sendAuthResp.country);
                intent.putExtra("lang", sendAuthResp.lang);
            }

            // The stored card list is attached only when the transaction string is exactly
            // wechatAddCardToWXCardPackage.
            if ("wechatAddCardToWXCardPackage".equals(resp.transaction)){ //添加卡到微信卡包
                intent.putExtra("_wxapi_add_card_to_wx_card_list", addCardList);
            }


            startActivity(intent);
            // Finishing right after the start removes this pass-through screen from the back
            // stack.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


}
