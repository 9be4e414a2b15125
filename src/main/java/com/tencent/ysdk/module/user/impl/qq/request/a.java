/*
 * Holds a QQ user's profile for one openId and fills it from a JSON response. The a method checks
 * the inherited a_4 after calling super.b: when it is zero the fields are parsed into d, and
 * otherwise the raw response is logged. toString appends the profile fields to the parent's
 * string.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.g;

import org.json.JSONException;

public class a extends g {

    public com.tencent.ysdk.module.user.impl.b d = new com.tencent.ysdk.module.user.impl.b();

    public a(String openId) {
        d.openId = openId;
    }

    @Override
    public void a(com.tencent.ysdk.libware.util.c response) {
        super.b(response);
        if (a_4 == 0) {
            c(response);
        } else {
            com.tencent.ysdk.libware.file.c.b(response.toString());
        }
    }

    /**
     * Every key except user_id is read with getString, so one missing key throws JSONException,
     * leaves the fields read before it set, and skips the log and the db.b.a save. user_id is read
     * only when present.
     */
    private void c(com.tencent.ysdk.libware.util.c response) {
        try {
            d.nickName = response.getString("nickname");
            d.gender = response.getString("gender");
            String pictureUrl = response.getString("figureurl");
            d.a(ePlatform.QQ, pictureUrl);
            if (response.has("user_id")) {
                d.userId = response.getString("user_id");
            }
            d.country = response.getString("country");
            d.city = response.getString("city");
            d.province = response.getString("province");
            com.tencent.ysdk.libware.file.c.c("YSDK_USER_QQ", d.toString());
            com.tencent.ysdk.module.user.impl.qq.db.b.a(d);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // Appends the profile as &name=value pairs; openId and userId are left out.
        String description =  super.toString() +
                "&nickName=" + d.nickName +
                "&gender=" + d.gender +
                "&pictureSmall=" + d.pictureSmall +
                "&pictureMiddle=" + d.pictureMiddle +
                "&pictureLarge=" + d.pictureLarge +
                "&province=" + d.province +
                "&country=" + d.country +
                "&city=" + d.city;
        return description;
    }
}
