/*
 * Receives push callbacks from the Tencent XG push SDK. Most callbacks only log; a text message
 * posts a RefeshMsgCountEvent on the default EventBus, and a clicked notification is decoded to
 * open its target. For a click, the custom JSON content supplies a url plus newsId and newsType.
 * The message is first reported as read to the server. The url is then either routed through the
 * login page, when it demands login and no member id is stored, or handed to a WebManager built on
 * a new WebView.
 */
package com.jalririo.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.application.MyApplication;
import com.jalririo.app.events.RefeshMsgCountEvent;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;
import com.jalririo.app.utils.UrlUtils;
import com.jalririo.app.web.WebManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        Log.i("test","onRegisterResult");
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        Log.i("test","onUnregisterResult");
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        Log.i("test","onSetTagResult");
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        Log.i("test","onDeleteTagResult");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        //接收到消息
        Log.i("test","onTextMessage");
        // Posts on the default bus only; no network call is made here.
        EventBus.getDefault().post(new RefeshMsgCountEvent());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Log.i("test","onNotifactionClickedResult");

        // Clicks with no custom content, or with an action type other than 0, are ignored.
        if (StringUtils.isEmpty(xgPushClickedResult.getCustomContent())) {
            return;
        }

        if (xgPushClickedResult.getActionType() != 0) {
            return;
        }

        try {
            // getString and getInt throw JSONException when url, newsType or newsId is missing or
            // not convertible; the catch below then only prints the trace, so nothing opens.
            JSONObject jsonObject = new JSONObject(xgPushClickedResult.getCustomContent());
            String url = jsonObject.getString("url");
            int newsType = jsonObject.getInt("newsType");
            int newsId = jsonObject.getInt("newsId");
            Map<String, String> params = UrlUtils.parseParams(url);

            // The read report goes out before the login check, so it is sent even when the user is
            // then routed to login. changeMsgReaded itself returns without a request when no
            // member id is stored.
            changeMsgReaded(newsId,newsType);

            String id = PreferencesUtils.getString("id");
            // Login is required only when the url's parsed params hold login with exactly the text
            // true; the id read above is the same stored member id that changeMsgReaded checks.
            if (params.containsKey("login") && params.get("login").equals("true")) {
                if (StringUtils.isEmpty(id)) {
                    // Opens the login page with the target kept as eventUrl.
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity.
                    Intent intent = new Intent(context, BaseWebActivity.class);
                    intent.putExtra("url", API.getRoot(API.LOGIN));
                    intent.putExtra("eventUrl", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    return;
                }

            }

            // A new WebView wraps the url so that WebManager's own routing decides what to open,
            // using the application instance rather than the receiver context.
            WebManager webManager = new WebManager(new WebView(context), MyApplication.getInstance());
            webManager.handlerUrl(webManager.getWebView(),url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.i("test","onNotifactionShowedResult");
    }

    /**
     * Sends a GET to MSG_CHANGE_READED carrying memberId, newsType and newsId; GsonRequest
     * receives the params map, and that class decides how they are placed. The success branch does
     * nothing, and failures are only logged.
     */
    private void changeMsgReaded(final int newsId, int newsType) {
        String id = PreferencesUtils.getString("id");
        if (StringUtils.isEmpty(id)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", id);
        params.put("newsType", String.valueOf(newsType));
        params.put("newsId", String.valueOf(newsId));

        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(
                Request.Method.GET, API.getRoot(API.MSG_CHANGE_READED), params,
                BaseDto.class, new Response.Listener<BaseDto>() {

            @Override
            public void onResponse(BaseDto dataDto) {
                if (dataDto.getType().equals("success")) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
            }
        });

        // NetWork's queue is null until a context has been set there, and add on that null would
        // throw NullPointerException.
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }
}
