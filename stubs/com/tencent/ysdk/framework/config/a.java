package com.tencent.ysdk.framework.config;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Stand-in for YSDK's config reader: key=value lines from an asset file (YSDK can't be had here). */
public class a {

    /** The value of the first line whose key is key, else defaultValue. */
    public static String a(Context context, String file, String key, String defaultValue) {
        InputStream in = null;
        try {
            in = context.getAssets().open(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq >= 0 && line.substring(0, eq).trim().equals(key)) {
                    return line.substring(eq + 1).trim();
                }
            }
        } catch (IOException e) {
            // missing file: fall through to the default
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return defaultValue;
    }
}
