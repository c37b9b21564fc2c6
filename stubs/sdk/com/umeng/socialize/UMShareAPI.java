// Stand-in for Umeng's sign-in service: plain. It answers onComplete with the ids a test set with
// setPlatformInfo(map), else onError (no account signed in).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_INFO = 2;
    private static Map<String, String> platformInfo;

    public static void setPlatformInfo(Map<String, String> info) {
        platformInfo = info;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (platformInfo != null) {
            listener.onComplete(platform, ACTION_GET_INFO, new HashMap<String, String>(platformInfo));
        } else {
            listener.onError(platform, ACTION_GET_INFO, new Exception("not signed in"));
        }
    }
}
