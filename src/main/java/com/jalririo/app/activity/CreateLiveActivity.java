/*
 * Sends the subject from a text field, with the member id from the preferences, to
 * API.CREATE_LIVE. An empty subject is refused with a toast before any request is made. The
 * loading dialog covers the request. A "success" reply posts LoginEvent and closes the screen, any
 * other reply shows the server's message, and a network error only closes the dialog.
 */
package com.jalririo.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalririo.app.R;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;
import com.jalririo.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a live from a subject (GET memberId and subject); on success the pages reload and this
 * closes.
 */
public class CreateLiveActivity extends BaseActivity {

    private EditText etSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_live);
        etSubject = (EditText) findViewById(R.id.etSubject);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLive(etSubject.getText().toString());
            }
        });
    }

    private void createLive(String subject) {
        // Only a null or zero-length string counts as empty, so a subject made of spaces is still
        // sent.
        if (StringUtils.isEmpty(subject)) {
            ToastUtils.show(this, "请输入直播主题");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", PreferencesUtils.getString("id"));
        params.put("subject", subject);
        showLoadingView();
        // Because the method is GET, GsonRequest appends the params to the url instead of sending
        // a body.
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.CREATE_LIVE), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                hidenLoadingView();
                if (data.getType().equals("success")) {
                    // LoginEvent serves here as a reload signal, since BaseWebActivity reloads its
                    // page when it receives one.
                    EventBus.getDefault().post(new LoginEvent());
                    finish();
                } else {
                    ToastUtils.show(CreateLiveActivity.this, data.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the reason goes only to the log, and the screen stays open
                // for another try.
                Log.e("TAG", error.getMessage(), error);
                hidenLoadingView();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }
}
