// Stand-in for the WeChat SDK's factory: plain. WeChat is not installed unless a test calls
// setWXAppInstalled(true); sendReq keeps the last request (getLastReq()). A pay request comes back
// as WeChat's answer to the app's <package>.wxapi.WXPayEntryActivity: the user cancelled, unless a
// test calls setPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "errCode";
    private static final int ERR_USER_CANCEL = -2;
    private static boolean installed;
    private static boolean paid;
    private static BaseReq lastReq;

    public static void setWXAppInstalled(boolean value) {
        installed = value;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static BaseReq getLastReq() {
        return lastReq;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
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
                if (installed && req instanceof PayReq) {
                    context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(ERR_CODE, paid ? 0 : ERR_USER_CANCEL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return installed;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
