// Stand-in for XG push's service: plain. Registration answers at once with this device's token,
// a random UUID kept for the process.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
    private static final String token = UUID.randomUUID().toString();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(token, 0);
    }
}
