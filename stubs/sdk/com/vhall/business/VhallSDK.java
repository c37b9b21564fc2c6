// Stand-in for the Vhall SDK's entry point (sign-in and room set-up): plain, lets the app's code
// run. Answers are posted on the main Handler, as from a service.
package com.vhall.business;

import android.os.Handler;
import android.os.Looper;

import com.vhall.business.data.UserInfo;

public class VhallSDK {
    private static final VhallSDK instance = new VhallSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RequestCallback {
        void onSuccess();

        void onError(int errorCode, String reason);
    }

    public interface LoginResponseParamCallback {
        void onSuccess(UserInfo userInfo);

        void onError(int errorCode, String reason);
    }

    public static VhallSDK getInstance() {
        return instance;
    }

    /**
     * The password is ignored and sign-in always succeeds, with the account given back as the user
     * id; the real SDK checks the account and password with the service first.
     */
    public void login(final String account, String password, final LoginResponseParamCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = new UserInfo();
                userInfo.user_id = account;
                callback.onSuccess(userInfo);
            }
        });
    }

    public void initWatch(final String roomId, String name, String email, String userId, String k,
                          final Watch watch, final RequestCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomId == null || roomId.isEmpty()) {
                    callback.onError(-1, "empty room id");
                    return;
                }
                watch.ready(roomId);
                callback.onSuccess();
            }
        });
    }

    public void initBroadcast(final String roomId, final String token, final Broadcast broadcast,
                              final RequestCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomId == null || roomId.isEmpty() || token == null || token.isEmpty()) {
                    callback.onError(-1, "empty room id or token");
                    return;
                }
                broadcast.init(roomId, token);
                callback.onSuccess();
            }
        });
    }
}
