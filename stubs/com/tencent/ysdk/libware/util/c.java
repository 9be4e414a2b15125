package com.tencent.ysdk.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for YSDK's response object: a JSONObject made from the response text (YSDK can't be had here). */
public class c extends JSONObject {

    public c(String json) throws JSONException {
        super(json);
    }
}
