/*
 * Hosts one web page in a WebManager, which gets the layout's title, back button, progress bar,
 * refresh view and right button, and reloads that page on each LoginEvent, LogoutEvent or
 * RefeshMsgCountEvent from the EventBus. The activity registers with the bus in onCreate and
 * unregisters in onDestroy. The photo picker's result comes back through onActivityResult. It
 * either answers a pending file chooser callback held in GloableModel, or reads the picked image
 * and posts it to API.UPLOAD_AVATAR with the stored member id, reloading the page after a
 * "success" reply.
 */
package com.jalririo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.dagger.photopicker.PhotoPicker;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalririo.app.R;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.events.LogoutEvent;
import com.jalririo.app.events.RefeshMsgCountEvent;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.web.WebManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A web page screen. Extras: url (the page; without it the home page loads and the welcome screen
 * opens over it) and eventUrl (handled after a login). The page's links go through WebManager.
 */
public class BaseWebActivity extends BaseActivity {

    private WebManager webManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);

        // url is null when the extra is absent, and that one value decides both the back button
        // below and which page loads.
        String url = getIntent().getStringExtra("url");
        webManager = new WebManager((WebView) findViewById(R.id.webView), this);
        webManager.setTitleView((TextView) findViewById(R.id.tvTitle));
        webManager.setBackButton(findViewById(R.id.btnBack));
        // The back button shows only when a specific url was passed, so the screen started without
        // one has none.
        webManager.setShowBackButton(url != null);
        webManager.setProgressBar((ProgressBar) findViewById(R.id.progressBar));
        webManager.setRefreshView(findViewById(R.id.refreshView));
        webManager.setBtnRight((RelativeLayout) findViewById(R.id.btnRight));
        webManager.setEventUrl(getIntent().getStringExtra("eventUrl"));
        // Registration comes after webManager is built, because the three onEvent handlers
        // dereference it as soon as an event arrives.
        EventBus.getDefault().register(this);

        // With no url, the root path "/" from API.getRoot loads and WelcomeActivity is started on
        // top of this screen.
        if (url == null) {
            webManager.load(API.getRoot("/"));
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            webManager.load(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to, or keeping
        // hold of, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public WebManager getWebManager() {
        return webManager;
    }

    /**
     * All three handlers run on the main thread, which WebView calls require, and each does the
     * same thing: reload the current page so it shows the new login or message state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        webManager.getWebView().reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        webManager.getWebView().reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefeshMsgCountEvent event) {
        webManager.getWebView().reload();
    }

    /**
     * The photo picker's answer: to the page's file chooser when one waits, else the avatar upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PhotoPicker.REQUEST_CODE) {
            return;
        }
        // A cancelled pick, a failed result or a missing intent all give null; for example,
        // resultCode RESULT_CANCELED leaves uri null.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // A waiting file chooser gets an answer even when it is null, so it is not left waiting;
        // the callback is then cleared so it is answered only once.
        ValueCallback<Uri[]> callback = GloableModel.getInstance().getFilePathCallback();
        if (callback != null) {
            callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            GloableModel.getInstance().setFilePathCallback(null);
        } else if (uri != null) {
            uploadAvatar(uri);
        }
    }

    /**
     * Posts the image, Base64 encoded, as img with the member id as memberId; reloads on success.
     */
    private void uploadAvatar(Uri uri) {
        // The whole image is copied into memory in reads of up to 4096 bytes; on an IOException
        // the error is logged and nothing is sent.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            Log.e("TAG", e.getMessage(), e);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // memberId is whatever id the preferences hold, or null if none was stored;
        // GsonRequest.getParams passes the map through VolleyUtils.stripNulls.
        params.put("memberId", PreferencesUtils.getString("id"));
        // NO_WRAP keeps the Base64 text on one line, with no newline every 76 characters, so the
        // form field holds the bytes as a single string.
        params.put("img", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        // Both listeners hide the loading dialog, so it closes on success, on a non-success reply
        // and on a network error.
        showLoadingView();
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.POST, API.getRoot(API.UPLOAD_AVATAR), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                hidenLoadingView();
                // Only a "success" type reloads the page; any other reply just closes the dialog
                // without telling the user.
                if (data.getType().equals("success")) {
                    webManager.getWebView().reload();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                hidenLoadingView();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }
}
