// Stand-in for the WeChat SDK's factory: plain. WeChat is not installed unless a test calls
// setWXAppInstalled(true); sendReq keeps the last request (getLastReq()).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean installed;
    private static BaseReq lastReq;

    public static void setWXAppInstalled(boolean value) {
        installed = value;
    }

    public static BaseReq getLastReq() {
        return lastReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean registerApp(String appId) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return installed;
            }
        };
    }
}
