// Stand-in for XG push's receiver base: plain. Broadcasts with ACTION carry EXTRA_TYPE (one of
// the TYPE_ values) and, for a click, EXTRA_CUSTOM_CONTENT and EXTRA_ACTION_TYPE.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only text and click broadcasts are dispatched here, and the text message carries no
        // content; the real XG receiver also delivers the register, tag and shown-notification
        // results.
        if (!ACTION.equals(intent.getAction())) return;
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_TEXT.equals(type)) {
            onTextMessage(context, new XGPushTextMessage());
        } else if (TYPE_CLICKED.equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT), intent.getIntExtra(EXTRA_ACTION_TYPE, 0)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
