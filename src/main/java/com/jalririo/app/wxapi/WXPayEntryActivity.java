/*
 * The WeChat SDK hands the launching intent to onResp through handleIntent; the activity shows no
 * view of its own and finishes as soon as the result has been handled.
 */
package com.jalririo.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.application.MyApplication;
import com.jalririo.app.events.PayEvent;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.utils.StringUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay answer: tells the pay page through PayEvent, opens the return url on success, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        PayEvent event = new PayEvent();
        // Only errCode 0 counts as paid and gives state 0; any other code, such as a cancel, gives
        // state 1.
        event.state = resp.errCode == 0 ? 0 : 1;
        String returnUrl = GloableModel.getInstance().getReturnUrl();
        if (event.state == 0 && !StringUtils.isEmpty(returnUrl)) {
            Intent intent = new Intent(this, BaseWebActivity.class);
            intent.putExtra("url", returnUrl);
            startActivity(intent);
            // The return url is cleared after use so a later payment does not reopen it.
            GloableModel.getInstance().setReturnUrl(null);
        }
        // Posted for every result, after any web page is started and before the activity finishes.
        EventBus.getDefault().post(event);
        finish();
    }
}
