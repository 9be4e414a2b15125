package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;

/** Stand-in for YSDK's user profile (YSDK can't be had here). */
public class b {
    public String openId;
    public String nickName;
    public String gender;
    public String userId;
    public String country;
    public String city;
    public String province;
    public String pictureSmall;
    public String pictureMiddle;
    public String pictureLarge;

    /** Sets the three picture fields from the one avatar URL. */
    public void a(ePlatform platform, String url) {
        pictureSmall = url;
        pictureMiddle = url;
        pictureLarge = url;
    }

    @Override
    public String toString() {
        return "openId=" + openId
                + "&nickName=" + nickName
                + "&gender=" + gender
                + "&userId=" + userId
                + "&country=" + country
                + "&province=" + province
                + "&city=" + city
                + "&picture=" + pictureMiddle;
    }
}
