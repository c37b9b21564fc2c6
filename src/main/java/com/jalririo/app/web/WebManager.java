package com.jalririo.app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.dagger.photopicker.PhotoPicker;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.vhall.business.VhallSDK;
import com.vhall.business.data.UserInfo;
import com.jalririo.app.activity.BaseActivity;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.activity.CreateLiveActivity;
import com.jalririo.app.alipay.PayResult;
import com.jalririo.app.application.MyApplication;
import com.jalririo.app.broadcast.BroadcastActivity;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.events.LogoutEvent;
import com.jalririo.app.events.PayEvent;
import com.jalririo.app.events.RefeshMsgCountEvent;
import com.jalririo.app.manager.VhallManager;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;
import com.jalririo.app.utils.ToastUtils;
import com.jalririo.app.utils.UrlUtils;
import com.jalririo.app.utils.UserUtils;
import com.jalririo.app.utils.VersionUtils;
import com.jalririo.app.watch.Param;
import com.jalririo.app.watch.WatchActivity;
import com.jalririo.app.watch.WatchVideoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebManager {

    /**
     * Value put in Message.what when the Alipay worker thread hands its result map to mHandler.
     */
    private static final int SDK_PAY_FLAG = 2;

    /**
     * Last URL passed to load(). refreshClick reloads it, and onEventMainThread matches payment
     * page paths against it to decide what a successful payment does.
     */
    private String url;
    private WebView webView;
    private TextView tvTitle;
    private View btnBack;
    private ProgressBar progressBar;
    private View refreshView;
    private RelativeLayout btnRight;

    private ValueCallback<Uri[]> mFilePathCallback;
    private String eventUrl;
    private ValueCallback<Uri[]> filePathCallback;

    private Context mContext;
    /**
     * Read in onPageFinished to show or hide the back button after each page load.
     */
    private boolean showBackButton;
    /**
     * When true, onReceivedTitle leaves the title view untouched, so the page title never replaces
     * a logo.
     */
    private boolean showLogo;
    /**
     * Raw string returned by the page's getShareData() function. It is cleaned in place the first
     * time it is shared.
     */
    private String shareData;
    private String returnUrl;

    /**
     * Shared by setBackButton so every back view goes through back(). back() chooses between
     * popping the Activity and posting LoginEvent.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    /**
     * Both clients are installed before any load() call, so the very first navigation already
     * passes through handlerUrl and the progress and title callbacks.
     */
    public WebManager(WebView webView,
                      Context context) {
        this.webView = webView;
        mContext = context;

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Appends the app's version code to the default user agent. For example, version code 42
        // turns "Mozilla/5.0 ..." into "Mozilla/5.0 ... android/42".
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + " android/" + String.valueOf(VersionUtils.getVersionCode(MyApplication.getInstance())));

        // Registration makes onEventMainThread receive every PayEvent posted anywhere in the app,
        // for each WebManager constructed.
        EventBus.getDefault().register(this);
    }

    /**
     * A null URL is ignored and the previous url is kept, so a later refresh still reloads the
     * last page that was requested.
     */
    public void load(String url) {
        if (url != null) {
            this.url = url;
            webView.loadUrl(url);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself. handlerUrl returns
            // false only for an http(s) link that arrives while the push flag is set, which lets
            // that one page load in place.
            boolean flag = handlerUrl(view, url);

            return flag;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the retry view at the start of each load, so a successful retry clears the
            // error state that onReceivedError turned on.
            if (refreshView != null)
                refreshView.setVisibility(View.GONE);
            Log.i("test", "activity count=" + String.valueOf(getActivityCount()));
        }

        /**
         * evaluateJavascript needs API 19, hence the KITKAT target.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (btnBack != null) {
                if (showBackButton)
                    btnBack.setVisibility(View.VISIBLE);
                else
                    btnBack.setVisibility(View.GONE);
            }

            // After each finished page, copies the WebView's cookie for the site root into
            // preferences under KEY_COOKIE, overwriting the previous value.
            String cookie = CookieManager.getInstance().getCookie("http://m.learning.example");
            PreferencesUtils.putString(PreferencesUtils.KEY_COOKIE, cookie);

            // If a location has been cached in GloableModel, the page's addDistance function gets
            // latitude and longitude as numbers. For example, 31.2 and 121.5 give
            // "addDistance(31.2,121.5)". The script's result is ignored.
            BDLocation bdLocation = GloableModel.getInstance().getBdLocation();
            if (bdLocation != null) {
                String js = "addDistance(" + bdLocation.getLatitude() + "," + bdLocation.getLongitude() + ")";
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

            // Asks the page for share data after every load; a non-empty answer reveals the
            // right-hand share button.
            getShareData();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i("test", "onReceivedError");

            // Shows the retry view on a load error; tapping it calls refreshClick.
            if (refreshView != null)
                refreshView.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Returning true tells the WebView that this app will answer the callback with the picked
         * file.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is kept on the GloableModel singleton rather than on this instance, so
            // it outlives this call.
            GloableModel.getInstance().setFilePathCallback(filePathCallback);
            // Opens a single-selection photo picker with 4 grid columns and a camera tile. It
            // needs mContext to be an Activity.
            PhotoPicker.load().gridColumns(4).showCamera(true).single().start((Activity) mContext);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The title view is shown only when no logo is in use and a title view was supplied.
            if (!showLogo && tvTitle != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }

        // 加载进度改变时
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                // At 100 the bar is hidden. Any other value reveals a hidden bar and sets its
                // level, so 35 shows the bar at 35 and 100 then hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to the requesting origin without asking the user. Passing false
            // for retain means the grant is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * Returns true when the URL has been consumed and the WebView must not load it. Query
     * parameters are parsed once up front and shared by every branch below.
     */
    public boolean handlerUrl(WebView view, String url) {
        Map<String, String> params = UrlUtils.parseParams(url);

        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The push flag is one-shot: the first http(s) navigation after it is set loads in
            // this WebView and clears it. Later links each open a new BaseWebActivity screen.
            if (GloableModel.getInstance().isPush()) {
                GloableModel.getInstance().setPush(false);
                return false;
            } else {
                // FLAG_ACTIVITY_NEW_TASK allows the start even when mContext is not an Activity.
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return true;
            }
        } else if (url.startsWith("jalririo://")) {
            int index1 = url.indexOf("?");
            int index2 = url.indexOf("://");
            String host;
            if (index1 == -1) {
                host = url.substring(index2 + 3);
            } else {
                host = url.substring(index2 + 3, index1);
            }
            // Login saves the user fields from the query and binds the push token to the id
            // parameter when a token is present. It then posts LoginEvent and RefeshMsgCountEvent,
            // and can leave the screen through eventUrl or isback.
            if (host.equals("login")) {
                UserUtils.saveInfo(params);
                if (!StringUtils.isEmpty(GloableModel.getInstance().getPushToken())) {
                    bindPushToken(params.get("id"), GloableModel.getInstance().getPushToken());
                }
                EventBus.getDefault().post(new LoginEvent());

                // Replays the link that was blocked for lack of login, using the webView field
                // rather than the view argument, and then leaves the login screen.
                if (!StringUtils.isEmpty(eventUrl)) {
                    handlerUrl(webView, eventUrl);
                    back();
                }

                if (params.containsKey("isback")) {
                    back();
                }

                EventBus.getDefault().post(new RefeshMsgCountEvent());

            } else if (host.equals("logout")) {
                this.back();
                // The stored id is read before UserUtils.clearInfo runs, so the unbind request
                // names the user who is logging out.
                String id = PreferencesUtils.getString("id");
                if (!StringUtils.isEmpty(id)) {
                    unbindPushToken(id);
                }
                UserUtils.clearInfo();

                EventBus.getDefault().post(new LogoutEvent());
                EventBus.getDefault().post(new RefeshMsgCountEvent());
            } else if (host.equals("back")) {
                this.back();
                if (params.size() != 0) {
                    if (params.containsKey("refresh")) {
                        String refresh = params.get("refresh");
                        if (refresh.equals("true"))
                            EventBus.getDefault().post(new LoginEvent());
                    }
                }
            } else if (host.equals("pay")) {
                // WeChat Pay: the loading view shown here is hidden by onEventMainThread when a
                // PayEvent arrives. Without WeChat installed, only a toast is shown.
                if (MyApplication.getWxApi().isWXAppInstalled()) {
                    ((BaseActivity) mContext).showLoadingView();

                    // Registers the app id with the WeChat API before the pay request is sent.
                    MyApplication.getWxApi().registerApp("YOUR_WECHAT_APP_ID");
                    String timeStamp = params.get("timestamp");
                    String partnerId = params.get("partnerid");
                    String prepayId = params.get("prepayid");
                    String nonceStr = params.get("noncestr");

                    String sign = params.get("sign");
                    // returnurl arrives URL-encoded; the decoded form goes to GloableModel, not to
                    // the returnUrl field used by the Alipay path.
                    String returnurl = params.get("returnurl");
                    if (!StringUtils.isEmpty(params.get("returnurl"))) {
                        try {
                            GloableModel.getInstance().setReturnUrl(URLDecoder.decode(returnurl, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // The package value is fixed. The other PayReq fields come directly from the
                    // query keys timestamp, partnerid, prepayid, noncestr and sign.
                    String packageString = "Sign=" + "WXPay";
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageString;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    MyApplication.getWxApi().sendReq(req);
                } else {
                    ToastUtils.show(mContext, "请安装微信后进行支付");
                }
            } else if (host.equals("live")) {
                // from and time default to empty strings when absent, so showLive never gets them
                // as null from this branch.
                String liveId = params.get("id");
                String status = params.get("status");
                String from = "";
                String time = "";
                String id = PreferencesUtils.getString("id");

                if (params.containsKey("from")) {
                    from = params.get("from");
                }
                if (params.containsKey("time")) {
                    time = params.get("time");
                }

                // Without a stored user id, the login page opens with this whole link as eventUrl,
                // so the live screen can be opened after login.
                if (StringUtils.isEmpty(id)) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url", "http://m.learning.example/h5/login/tologin.jhtml");
                    intent.putExtra("eventUrl", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    return true;
                }

                showLive(liveId, status, from, time);
            } else if (host.equals("createlive")) {
                createLive();
            } else if (host.equals("continuelive")) {
                // Continuing a broadcast runs loginVhall, then getToken, then continueLive. The
                // loading view stays up across the two network steps.
                String liveId = params.get("id");
                loginVhall(liveId);
            } else if (host.equals("uploadavatar")) {
                // Opens the same single-photo picker as the file chooser, but no WebView callback
                // is stored for it.
                PhotoPicker.load().gridColumns(4).showCamera(true).single().start((Activity) mContext);
            } else if (host.equals("series")) {
                String liveId = params.get("id");
                String action = params.get("action");
                String from = "";
                String time = "";
                int count = 0;

                if (params.containsKey("from")) {
                    from = params.get("from");
                }
                if (params.containsKey("time")) {
                    time = params.get("time");
                }
                // count must be numeric: Integer.valueOf throws NumberFormatException for anything
                // else.
                if (params.containsKey("count")) {
                    count = Integer.valueOf(params.get("count"));
                }

                String id = PreferencesUtils.getString("id");
                if (StringUtils.isEmpty(id)) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url", "http://m.learning.example/h5/login/tologin.jhtml");
                    intent.putExtra("eventUrl", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    return true;
                }

                showVideo(liveId, "0", action, from, time, count);
            } else if (host.equals("threepartylogin")) {
                String from = params.get("from");
                if (StringUtils.isEmpty(from))
                    return true;

                if (from.equals("wechat")) {
                    final UMAuthListener authListener = new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.i("test", "onStart");
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            String unionid = map.get("unionid");
                            String openid = map.get("openid");
                            // Loads the phone-binding page in this WebView. For example, unionid
                            // "u1" and openid "o1" append "?unionId=u1&type=1&openid=o1" to the
                            // path returned by API.getRoot.
                            String url = API.getRoot("/h5/login/band/mobile.jhtml") + "?unionId=" + unionid + "&type=1&openid=" + openid;
                            load(url);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            Log.i("test", "onError");
                            ToastUtils.show(mContext, "登录失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            Log.i("test", "onCancel");
                            ToastUtils.show(mContext, "取消登录");
                        }
                    };
                    MyApplication.getUmengApi().getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, authListener);
                } else if (from.equals("qq")) {
                    final UMAuthListener authListener = new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.i("test", "onStart");

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            String unionid = map.get("openid");

                            // Unlike the WeChat branch, the QQ openid is sent as qqopenId with
                            // type=2, and the binding page opens in a new BaseWebActivity instead
                            // of this WebView.
                            String url = API.getRoot("/h5/login/band/mobile.jhtml") + "?qqopenId=" + unionid + "&type=2";
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            Log.i("test", "onError");
                            ToastUtils.show(mContext, "登录失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            Log.i("test", "onCancel");
                            ToastUtils.show(mContext, "取消登录");

                        }
                    };
                    MyApplication.getUmengApi().getPlatformInfo((Activity) mContext, SHARE_MEDIA.QQ, authListener);
                }
            } else if (host.equals("share")) {
                shareClick();
            } else if (host.equals("getopenid")) {
                showLoadView();

                final UMAuthListener authListener = new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("test", "onStart");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        String openid = map.get("openid");
                        String unionid = map.get("unionid");

                        // The ids are quoted as JavaScript string literals. For example, openid
                        // "o1" and unionid "u1" call getOpenIdCallback('o1','u1').
                        webView.evaluateJavascript("getOpenIdCallback('" + openid + "','" + unionid + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });

                        hidenLoadView();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        Log.i("test", "onError");
                        ToastUtils.show(mContext, "登录失败");
                        hidenLoadView();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Log.i("test", "onCancel");
                        ToastUtils.show(mContext, "取消登录");

                        hidenLoadView();
                    }
                };
                MyApplication.getUmengApi().getPlatformInfo((Activity) mContext, SHARE_MEDIA.WEIXIN, authListener);
            } else if (host.equals("sharecontent")) {
                handlerShareContent(url);
            } else if (host.equals("alipay")) {
                // If there is no '?', indexOf returns -1 and substring(0) makes the whole URL the
                // payload.
                String paramsString = url.substring(url.indexOf("?") + 1);
                if (StringUtils.isEmpty(paramsString))
                    return true;

                String[] ss = paramsString.split(";");
                ((BaseActivity) mContext).showLoadingView();

                final String orderInfo = ss[0];
                returnUrl = ss.length > 1 ? ss[1] : null;
                if (StringUtils.isEmpty(orderInfo))
                    return true;

                // payV2 blocks until the payment finishes, so it runs on a new thread. Its result
                // map is passed to mHandler to be handled on that handler's looper.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) mContext);
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            return true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            ((Activity) mContext).startActivity(intent);
            return true;
        }

        // Any other scheme is consumed, so the WebView never tries to load it.
        return true;
    }

    /**
     * Only type "img" is handled, and every other type is ignored. Each of title, content, icon,
     * url and target is URL-decoded before use.
     */
    private void handlerShareContent(String url) {
        Map<String, String> map = UrlUtils.parseParams(url);
        if (map == null || map.size() <= 0)
            return;

        String type = map.get("type");
        if (type == null) {
            return;
        }

        if (type.equals("img")) {
            try {
                String title = map.get("title");
                title = URLDecoder.decode(title, "UTF-8");

                String content = map.get("content");
                content = URLDecoder.decode(content, "UTF-8");

                String icon = map.get("icon");
                icon = URLDecoder.decode(icon, "UTF-8");

                String imgUrl = map.get("url");
                imgUrl = URLDecoder.decode(imgUrl, "UTF-8");

                String target = map.get("target");
                target = URLDecoder.decode(target, "UTF-8");

                final UMImage image = new UMImage(mContext, imgUrl);
                final UMWeb web = new UMWeb(target);
                web.setTitle(title);
                web.setDescription(content);
                web.setThumb(new UMImage(mContext, icon));

                final ShareAction shareAction = new ShareAction((Activity) mContext);
                // The share board lists only the two WeChat targets. The content is chosen when
                // the user taps one: the chat target gets a web card pointing at target, and the
                // moments target gets the bare image.
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);

                shareAction.setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        ShareContent shareContent = new ShareContent();
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            shareContent.mMedia = web;
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            shareContent.mMedia = image;
                        }

                        shareAction.setShareContent(shareContent);
                        shareAction.setPlatform(share_media);
                        shareAction.share();
                    }
                });

                UMShareListener umShareListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("test", "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("test", "onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("test", "onError");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("test", "onError");
                    }
                };
                shareAction.setCallback(umShareListener);

                shareAction.open();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the broadcaster with the token from getToken: 300000 bitrate, 20 frames per second, a
     * 2-second buffer, HDPI pixel type and screen orientation 0.
     */
    private void continueLive(String liveId, String token) {
        Intent intent = new Intent(mContext, BroadcastActivity.class);
        Param params = new Param();
        params.id = String.valueOf(liveId);
        params.videoBitrate = 300000;
        params.frameRate = 20;
        params.bufferSecond = 2;
        params.pixel_type = Param.HDPI;
        params.screenOri = 0;
        params.token = token;
        intent.putExtra("param", params);

        mContext.startActivity(intent);
    }

    /**
     * GET request with no parameters. The loading view from loginVhall is hidden on success and on
     * network error, but only a "success" response goes on to continueLive.
     */
    private void getToken(final String liveId) {
        Map<String, String> params = new HashMap<>();
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<>(Request.Method.GET, API.getRoot(API.VHALL_GET_TOKEN), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                ((BaseActivity) mContext).hidenLoadingView();
                if (data.getType().equals("success")) {
                    try {
                        // The response value is turned back into text and parsed as JSON to read
                        // its token field; a JSONException is only printed.
                        String token = new JSONObject(data.getValue().toString()).getString("token");
                        continueLive(liveId, token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                ((BaseActivity) mContext).hidenLoadingView();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * The response of this request is not used; a network error only logs and hides the loading
     * view.
     */
    private void bindPushToken(String memberId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("token", token);
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<>(Request.Method.GET, API.getRoot(API.BIND_PUSH_TOKEN), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                if (data.getType().equals("success")) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                ((BaseActivity) mContext).hidenLoadingView();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Same pattern as bindPushToken, sending only memberId.
     */
    private void unbindPushToken(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<>(Request.Method.GET, API.getRoot(API.UNBIND_PUSH_TOKEN), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                if (data.getType().equals("success")) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                ((BaseActivity) mContext).hidenLoadingView();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    private void createLive() {
        mContext.startActivity(new Intent(mContext, CreateLiveActivity.class));
    }

    /**
     * Status "1" or "2" selects live watching, and any other status selects playback. The token, k
     * and record_id values are empty and type is 1.
     */
    private void showLive(String liveId, String status, String from, String time) {
        Param params = new Param();
        params.id = liveId;                                   //活动id
        params.token = "";                                    //token
        params.videoBitrate = 300000;                         //比特率
        params.frameRate = 20;                                //帧率
        params.bufferSecond = 2;                              //视频缓冲大小（秒数）
        params.k = "";
        params.pixel_type = Param.HDPI;
        params.screenOri = 0;
        params.record_id = "";
        params.type = 1;
        params.time = time;

        if (status.equals("1") || status.equals("2"))
            params.watch_type = Param.WATCH_LIVE;
        else
            params.watch_type = Param.WATCH_PLAYBACK;

        Intent intent = new Intent(mContext, WatchActivity.class);
        intent.putExtra("param", params);

        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With an Activity host the screen starts for a result with request code 10. Otherwise a
        // plain start is used, which the NEW_TASK flag allows.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 10);
        } else {
            mContext.startActivity(intent);
        }

    }

    /**
     * Only status "1" selects live watching. The one caller here passes "0", so series links
     * always open playback.
     */
    private void showVideo(String liveId, String status, String action, String from, String time, int count) {
        Param params = new Param();
        params.id = liveId;                                   //活动id
        params.token = "";                                    //token
        params.videoBitrate = 300000;                         //比特率
        params.frameRate = 20;                                //帧率
        params.bufferSecond = 2;                              //视频缓冲大小（秒数）
        params.k = "";
        params.pixel_type = Param.HDPI;
        params.screenOri = 0;
        params.record_id = "";
        params.time = time;
        params.count = count;

        if (status.equals("1"))
            params.watch_type = Param.WATCH_LIVE;
        else
            params.watch_type = Param.WATCH_PLAYBACK;

        Intent intent = new Intent(mContext, WatchVideoActivity.class);
        intent.putExtra("param", params);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        // The action extra is added only when the link supplied one.
        if (action != null)
            intent.putExtra("action", action);

        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 10);
        } else {
            mContext.startActivity(intent);
        }
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public void setTitleView(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public View getBackButton() {
        return btnBack;
    }

    /**
     * Passing null only clears the reference; a previously set view keeps its listener.
     */
    public void setBackButton(View btnBack) {
        this.btnBack = btnBack;
        if (btnBack != null)
            btnBack.setOnClickListener(backClickListener);
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    /**
     * When the current task holds more than one Activity, the host Activity handles back. On the
     * last screen, LoginEvent is posted instead, so the app's root stays open.
     */
    private void back() {
        if (getActivityCount() > 1) {
            if (mContext != null && mContext instanceof Activity)
                ((Activity) mContext).onBackPressed();
        } else {
            EventBus.getDefault().post(new LoginEvent());
        }
    }

    /**
     * With the default EventBus thread mode this runs on the posting thread, even though the name
     * says main thread. Every PayEvent first hides the host's loading view.
     */
    @Subscribe
    public void onEventMainThread(PayEvent event) {
        if (event != null) {
            ((BaseActivity) mContext).hidenLoadingView();

            // State 0 means success. Which page is showing decides the outcome: the membership pay
            // pages and the recharge page each finish the host, post LoginEvent and show their own
            // toast. Any other page gets nothing beyond the hidden loading view.
            if (event.state == 0) {
                if (url != null) {
                    if (url.contains("/h5/pay/toapppay.jhtml") || url.contains(API.H5_PAY_URL)) {
                        ((BaseActivity) mContext).finish();
                        EventBus.getDefault().post(new LoginEvent());
                        ToastUtils.show(mContext, "支付成功,您已升级为会员!");
                    } else if (url.contains(API.H5_RECHARGE_URL)) {
                        ((BaseActivity) mContext).finish();
                        EventBus.getDefault().post(new LoginEvent());
                        ToastUtils.show(mContext, "充值成功,请去约课吧!");
                    }
                }
            }
        }
    }

    /**
     * Reloads the last URL passed to load(); if none was ever loaded, load ignores the null.
     */
    private void refreshClick() {
        load(url);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public View getRefreshView() {
        return refreshView;
    }

    /**
     * Makes the retry view clickable and sends taps to refreshClick.
     */
    public void setRefreshView(View refreshView) {
        this.refreshView = refreshView;
        if (refreshView != null) {
            refreshView.setClickable(true);
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshClick();
                }
            });
        }
    }

    /**
     * Reads the activity count of the top running task. For example, a home screen with one web
     * page opened over it gives 2.
     */
    private int getActivityCount() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        int count = taskInfos.get(0).numActivities;

        return count;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    /**
     * Logs into the live SDK with the stored user id. On success, the SDK user id is stored on
     * MyApplication before the broadcast token is requested.
     */
    private void loginVhall(final String liveId) {
        ((BaseActivity) mContext).showLoadingView();

        final String id = PreferencesUtils.getString("id");
        final String userName = "sample_account";
        VhallManager.login(id, userName, new VhallSDK.LoginResponseParamCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                MyApplication.user_vhall_id = userInfo.user_id;

                getToken(liveId);
            }

            @Override
            public void onError(int i, String s) {
                // Error code 10501 leaves the loading view showing; any other error hides it.
                if (i != 10501) {
                    ((BaseActivity) mContext).hidenLoadingView();
                }
            }
        });
    }

    /**
     * Unlike handlerShareContent, both WeChat targets here receive the same web card built from
     * the page's share data.
     */
    private void share(String url, String title, String content, String img) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(new UMImage(mContext, img));

        ShareAction shareAction = new ShareAction((Activity) mContext).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("test", "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("test", "onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("test", "onError");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("test", "onError");
                    }
                });
        shareAction.open();
    }

    public RelativeLayout getBtnRight() {
        return btnRight;
    }

    /**
     * getShareData reveals this view and sets its click listener once the page reports share data.
     */
    public void setBtnRight(RelativeLayout btnRight) {
        this.btnRight = btnRight;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this WebManager. Messages from the Alipay thread are therefore handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayEvent event = new PayEvent();
            // msg.obj holds the result map produced by payV2.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                event.state = 0;
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                // A PayEvent is posted only on success with a return URL. That case also opens the
                // return page, clears returnUrl and finishes the host Activity.
                if (!StringUtils.isEmpty(returnUrl)) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("url", returnUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    returnUrl = null;
                    EventBus.getDefault().post(event);
                    ((Activity) mContext).finish();
                }
            } else {
                event.state = 1;
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }

            // Runs for success and failure alike, closing the loading view shown when the alipay
            // link was handled.
            hidenLoadView();
        }
    };

    public boolean isShowLogo() {
        return showLogo;
    }

    /**
     * Read in onReceivedTitle, so set it before the page loads for it to affect the first title.
     */
    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Replaces the view used by load, the scripts and the login replay. The clients, settings and
     * user agent from the constructor apply only to the original view.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * evaluateJavascript returns the JSON encoding of the page's result. A JavaScript string
     * therefore arrives wrapped in quotes with its inner quotes escaped, and null or an empty
     * string leaves the button untouched.
     */
    private void getShareData() {
        webView.evaluateJavascript("getShareData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || value.equals("null") || value.equals("\"\""))
                    return;

                // Stored so the click listener below reads whatever share data the latest page
                // finish delivered.
                shareData = value;
                if (btnRight != null) {
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareData != null) {
                                Log.i("test", shareData);

                                // Removing backslashes and the outer quotes turns the delivered
                                // text "{\"url\":\"u\"}" into {"url":"u"}. Because the cleaned
                                // text is written back to shareData, a second click finds no
                                // leading quote and parses it unchanged.
                                shareData = shareData.replace("\\", "");
                                if (shareData.startsWith("\"")) {
                                    shareData = shareData.substring(1, shareData.length() - 1);
                                }
                                Gson gson = new Gson();
                                // Gson parses the JSON object into a map that supplies the keys
                                // url, title, content and img to share().
                                Map<String, String> jo = gson.fromJson(shareData, Map.class);
                                String url = jo.get("url");
                                String title = jo.get("title");
                                String content = jo.get("content");
                                String img = jo.get("img");

                                share(url, title, content, img);
                            }
                        }
                    });
                }
            }
        });
    }

    private void shareClick() {
        webView.evaluateJavascript("getShareData()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || value.equals("null") || value.equals("\"\""))
                    return;

                shareData = value;

                if (shareData != null) {
                    Log.i("test", shareData);

                    shareData = shareData.replace("\\", "");
                    if (shareData.startsWith("\"")) {
                        shareData = shareData.substring(1, shareData.length() - 1);
                    }
                    Gson gson = new Gson();
                    Map<String, String> jo = gson.fromJson(shareData, Map.class);
                    String url = jo.get("url");
                    String title = jo.get("title");
                    String content = jo.get("content");
                    String img = jo.get("img");

                    share(url, title, content, img);
                }
            }
        });
    }

    /**
     * Both loading helpers cast mContext to BaseActivity, so they need a BaseActivity host.
     */
    private void showLoadView() {
        ((BaseActivity) mContext).showLoadingView();
    }

    private void hidenLoadView() {
        ((BaseActivity) mContext).hidenLoadingView();
    }
}
