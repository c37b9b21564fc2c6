/*
 * Sets up process-wide services when the app starts. It keeps itself in a static field, gives
 * NetWork the application context, creates the WeChat and UMeng share handles, registers for XG
 * push and starts Baidu location updates. The push token and each location fix are stored in
 * GloableModel for other code to read.
 */
package com.jalririo.app.application;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.network.NetWork;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

public class MyApplication extends Application {

    public static String user_vhall_id;

    private static MyApplication instance;
    private static IWXAPI wxApi;
    private static UMShareAPI umengApi;

    private LocationClient locationClient;

    public static MyApplication getInstance() {
        return instance;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    public static UMShareAPI getUmengApi() {
        return umengApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before anything reads preferences, because PreferencesUtils reaches
        // them through getInstance and would get null before this line.
        instance = this;
        NetWork.getInstance().setContext(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        umengApi = UMShareAPI.get(this);

        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token is stored as the string form of data; a failed registration leaves it
                // null.
                GloableModel.getInstance().setPushToken(String.valueOf(data));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each fix replaces the previous one, so readers see null until the first fix
                // arrives.
                GloableModel.getInstance().setBdLocation(location);
            }
        });
        locationClient.start();
    }
}
