package com.jalririo.app.web;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalririo.app.R;
import com.jalririo.app.TestBackend;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.application.MyApplication;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.network.API;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.watch.Param;
import com.jalririo.app.watch.WatchVideoActivity;
import com.jalririo.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    private Context app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Two activities in the task is the default; the back test lowers it to 1 to make a page
        // the last one.
        tasks(2);
    }

    @After
    public void tearDown() {
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.setPaid(false);
        PayTask.setResultStatus("6001");
        TestBackend.stop();
    }

    /**
     * Reports a single running task holding n activities, which the page reads to decide whether
     * it may close.
     */
    private void tasks(int n) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = n;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private BaseWebActivity page(String url) {
        return page(new Intent(app, BaseWebActivity.class).putExtra("url", url));
    }

    /**
     * setup() drives the activity to resumed, so its WebView and clients exist on return.
     */
    private static BaseWebActivity page(Intent intent) {
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    private static ShadowWebView sw(Activity a) {
        return shadowOf(web(a));
    }

    private static boolean open(Activity a, String link) {
        return sw(a).getWebViewClient().shouldOverrideUrlLoading(web(a), link);
    }

    /**
     * Replays one page load in the order a WebView reports it: started, 100% progress, finished.
     * The finished step is where the tests see getShareData() and addDistance(...) evaluated.
     */
    private static void load(Activity a) {
        WebView w = web(a);
        sw(a).getWebViewClient().onPageStarted(w, w.getUrl(), null);
        sw(a).getWebChromeClient().onProgressChanged(w, 100);
        sw(a).getWebViewClient().onPageFinished(w, w.getUrl());
    }

    /**
     * Returns the view's visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Pops the next started intent and checks its target class; if nothing was started, i is null
     * and the call fails.
     */
    private static Intent next(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void pageShowsTitleProgressShareRefreshAndGoesBack() {
        String url = API.getRoot("/h5/series/list.jhtml");
        BaseWebActivity p = page(url);
        WebView w = web(p);
        // The page's title is copied into the toolbar's tvTitle.
        sw(p).getWebChromeClient().onReceivedTitle(w, "课程列表");
        assertEquals("课程列表", ((TextView) p.findViewById(R.id.tvTitle)).getText().toString());
        ProgressBar bar = p.findViewById(R.id.progressBar);
        // Progress is forwarded to the bar as is.
        sw(p).getWebChromeClient().onProgressChanged(w, 40);
        assertEquals(40, bar.getProgress());
        load(p);
        // After a full load the bar is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // A page opened with a url shows the back button; the root test shows a page without one
        // hides it.
        assertEquals(View.VISIBLE, shown(p, R.id.btnBack));
        // The share button stays hidden until the page supplies share data.
        assertEquals(View.GONE, shown(p, R.id.btnRight));
        assertEquals("getShareData()", sw(p).getLastEvaluatedJavascript());
        // Answering getShareData() with data reveals the share button, and clicking it opens the
        // board with that data.
        sw(p).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"{\\\"url\\\":\\\"http://s/c/1\\\",\\\"title\\\":\\\"好课\\\",\\\"content\\\":\\\"说明\\\",\\\"img\\\":\\\"http://s/1.png\\\"}\"");
        assertEquals(View.VISIBLE, shown(p, R.id.btnRight));
        p.findViewById(R.id.btnRight).performClick();
        UMWeb shared = (UMWeb) ShareAction.getLastOpened().getMedia();
        assertEquals(Arrays.asList("http://s/c/1", "好课", "说明", "http://s/1.png"),
                Arrays.asList(shared.getUrl(), shared.getTitle(), shared.getDescription(), shared.getThumb().getUrl()));

        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; any reported error brings up the
        // refresh view.
        sw(p).getWebViewClient().onReceivedError(w, -2, "offline", url);
        assertEquals(View.VISIBLE, shown(p, R.id.refreshView));
        // Makes the reload started by the refresh click report a successful load, which is what
        // hides the refresh view.
        sw(p).performSuccessfulPageLoadClientCallbacks();
        p.findViewById(R.id.refreshView).performClick();
        // The refresh work is posted to the main looper, so it must be run before checking.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, shown(p, R.id.refreshView));

        // Back on a page that is not the root finishes it.
        p.findViewById(R.id.btnBack).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void rootPageHasNoBackButtonAndNoShareWithoutData() {
        // No url extra makes this the root page.
        BaseWebActivity root = page(new Intent(app, BaseWebActivity.class));
        load(root);
        assertEquals(View.GONE, shown(root, R.id.btnBack));
        // Both a JS null and an empty string mean no share data; neither may show the share
        // button.
        sw(root).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        sw(root).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\"");
        assertEquals(View.GONE, shown(root, R.id.btnRight));
    }

    @Test
    public void linksOpenANewPageOrCall() {
        BaseWebActivity p = page(API.getRoot("/h5/index.jhtml"));
        // An outside http(s) link is consumed and opened in a new BaseWebActivity, and that child
        // loads the same URL.
        assertTrue(open(p, "https://www.example.org/a?b=1"));
        BaseWebActivity child = page(next(p, BaseWebActivity.class));
        assertEquals("https://www.example.org/a?b=1", sw(child).getLastLoadedUrl());
        // tel: links are consumed as well and open the dialer with ACTION_DIAL and the original
        // URI.
        assertTrue(open(p, "tel:4001234567"));
        Intent call = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void loginStoresMemberBindsTokenReloadsRootAndOpensTheEventUrl() {
        BaseWebActivity root = page(new Intent(app, BaseWebActivity.class));
        // Drops any activity the root started while being created, so next() reads the one caused
        // by the series link.
        shadowOf(root).getNextStartedActivity();
        // Without a signed-in member, the series command opens the login page and carries the
        // original link as eventUrl.
        open(root, "jalririo://series?id=1");
        Intent toLogin = next(root, BaseWebActivity.class);
        assertTrue(toLogin.getStringExtra("url").endsWith(API.LOGIN));
        assertEquals("jalririo://series?id=1", toLogin.getStringExtra("eventUrl"));
        BaseWebActivity login = page(toLogin);
        // Sets a session cookie for the login page; the test later expects the same cookie on the
        // push-token bind request.
        CookieManager.getInstance().setCookie(toLogin.getStringExtra("url"), "JSESSIONID=s1");
        load(login);
        // Baseline, since building the root may already have reloaded it.
        int reloads = sw(root).getReloadInvocations();

        // The login command stores the member, reloads the root, then replays eventUrl: series id
        // 1 opens WatchVideoActivity with a Param whose id is "1".
        open(login, "jalririo://login?id=1&nickname=Ann");
        assertEquals("1", PreferencesUtils.getString("id"));
        assertEquals("once for the login, once for the message count", reloads + 2, sw(root).getReloadInvocations());
        Intent watch = next(login, WatchVideoActivity.class);
        assertEquals("1", ((Param) watch.getSerializableExtra("param")).id);
        assertTrue(login.isFinishing());
        // The push token is kept in GloableModel and bound for member 1 by a request that
        // completes off the main thread, hence idleUntil.
        final String token = GloableModel.getInstance().getPushToken();
        assertNotNull(token);
        TestBackend.idleUntil(() -> token.equals(TestBackend.backend.member(1).pushToken));
        assertEquals("JSESSIONID=s1", TestBackend.backend.lastCookie("/h5/pushnews/bind/token.jhtml"));
    }

    @Test
    public void liveWithoutMemberOpensLoginCarryingTheLink() {
        BaseWebActivity p = page(API.getRoot("/h5/live/list.jhtml"));
        // Live links need a member too and follow the same login route with eventUrl.
        open(p, "jalririo://live?id=100&status=1");
        Intent toLogin = next(p, BaseWebActivity.class);
        assertTrue(toLogin.getStringExtra("url").endsWith(API.LOGIN));
        assertEquals("jalririo://live?id=100&status=1", toLogin.getStringExtra("eventUrl"));
    }

    @Test
    public void logoutClearsThePushTokenForgetsTheMemberAndReloadsTheHomePage() {
        // Signs member 1 in and gives it a push token, so logout has both to clear.
        PreferencesUtils.putString("id", "1");
        PreferencesUtils.putString("nickname", "Ann");
        TestBackend.backend.member(1).pushToken = "t1";
        BaseWebActivity root = page(new Intent(app, BaseWebActivity.class));
        // Baseline taken before the settings page opens.
        int reloads = sw(root).getReloadInvocations();
        BaseWebActivity p = page(API.getRoot("/h5/member/set.jhtml"));
        // Logout closes the settings page, clears the stored id and nickname, reloads the root and
        // asks the backend to clear member 1's token.
        open(p, "jalririo://logout");
        assertTrue(p.isFinishing());
        assertEquals("once for the logout, once for the message count", reloads + 2, sw(root).getReloadInvocations());
        assertNull(PreferencesUtils.getString("id"));
        assertNull(PreferencesUtils.getString("nickname"));
        // The clear request finishes off the main thread, so the test waits for the backend state
        // before checking the sent memberId.
        TestBackend.idleUntil(() -> TestBackend.backend.member(1).pushToken == null);
        assertEquals("1", TestBackend.backend.lastParams("/h5/pushnews/clear/token.jhtml").get("memberId"));
    }

    @Test
    public void backClosesThePageRefreshingTheRootOnlyWhenAskedAndNeverClosesTheLast() {
        BaseWebActivity root = page(new Intent(app, BaseWebActivity.class));
        int reloads = sw(root).getReloadInvocations();
        BaseWebActivity p = page(API.getRoot("/h5/member/set.jhtml"));
        // Plain back closes the page without reloading the root.
        open(p, "jalririo://back");
        assertTrue(p.isFinishing());
        assertEquals(reloads, sw(root).getReloadInvocations());
        BaseWebActivity q = page(API.getRoot("/h5/member/set.jhtml"));
        // refresh=true closes the page and reloads the root once.
        open(q, "jalririo://back?refresh=true");
        assertTrue(q.isFinishing());
        assertEquals(reloads + 1, sw(root).getReloadInvocations());
        // From here the task reports a single activity, so the root is the last page.
        tasks(1);
        // Back on the last page does not close it; it reloads it instead, taking the count to
        // reloads + 2.
        open(root, "jalririo://back");
        assertFalse(root.isFinishing());
        assertEquals(reloads + 2, sw(root).getReloadInvocations());
    }

    /**
     * Builds a pay link with fixed order fields; returnurl is encoded so its own ?, & and = stay
     * inside one parameter.
     */
    private static String wechatPay(String returnUrl) throws Exception {
        return "jalririo://pay?timestamp=1700&partnerid=P1&prepayid=W1&noncestr=N1&sign=S1&returnurl="
                + URLEncoder.encode(returnUrl, "UTF-8");
    }

    /** Opens the app's answer screen that WeChat started. */
    private WXPayEntryActivity answer() {
        // Takes the next started intent from the application rather than from the page, checks it
        // targets WXPayEntryActivity and builds that activity so its handling of the pay answer
        // runs during setup.
        Intent i = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
    }

    @Test
    public void wechatPaySendsTheLinksPayReqOnlyWhenInstalledAndAnUnpaidAnswerKeepsThePage() throws Exception {
        BaseWebActivity p = page(API.getRoot("/h5/pay/recharge.jhtml"));
        String link = wechatPay("http://h/r?a=1");
        open(p, link);
        // With WeChat not installed the page only shows a toast: no return URL is stored and
        // nothing is started.
        assertEquals("请安装微信后进行支付", ShadowToast.getTextOfLatestToast());
        assertNull(GloableModel.getInstance().getReturnUrl());
        assertNull(shadowOf(p).getNextStartedActivity());
        WXAPIFactory.setWXAppInstalled(true);
        open(p, link);
        // The link's fields map to the request as partnerid to partnerId, prepayid to prepayId,
        // noncestr to nonceStr, timestamp to timeStamp and sign to sign; packageValue is always
        // "Sign=WXPay".
        PayReq req = (PayReq) WXAPIFactory.getLastReq();
        assertEquals(Arrays.asList("P1", "W1", "N1", "1700", "S1", "Sign=WXPay"),
                Arrays.asList(req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign, req.packageValue));
        // The return URL is kept in GloableModel for the answer screen to use later.
        assertEquals("http://h/r?a=1", GloableModel.getInstance().getReturnUrl());
        // A dialog stays up while the pay answer is awaited and is dismissed when the answer
        // screen runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answer().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An unpaid answer leaves the recharge page open and opens no return page.
        assertFalse(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void wechatPaidAnswerClosesTheRechargePageReloadsTheRootAndOpensTheReturnPage() throws Exception {
        BaseWebActivity root = page(new Intent(app, BaseWebActivity.class));
        // Clears whatever the root started, so the test's later next() call only sees the return
        // page.
        shadowOf(root).clearNextStartedActivities();
        int reloads = sw(root).getReloadInvocations();
        BaseWebActivity p = page(API.getRoot("/h5/pay/recharge.jhtml"));
        WXAPIFactory.setWXAppInstalled(true);
        // With the paid flag set, the answer screen reports a successful payment.
        WXAPIFactory.setPaid(true);
        String ret = API.getRoot("/h5/pay/result.jhtml?id=9");
        open(p, wechatPay(ret));
        WXPayEntryActivity answer = answer();
        assertTrue(answer.isFinishing());
        // A paid answer closes the recharge page, shows the success toast, reloads the root once
        // and opens the stored return URL from the answer activity.
        assertTrue(p.isFinishing());
        assertEquals("充值成功,请去约课吧!", ShadowToast.getTextOfLatestToast());
        assertEquals(reloads + 1, sw(root).getReloadInvocations());
        assertEquals(ret, next(answer, BaseWebActivity.class).getStringExtra("url"));
    }

    /** Keeps each script that a page evaluates; ShadowWebView keeps only the last. */
    @Implements(WebView.class)
    public static class ShadowScriptsWebView extends ShadowWebView {
        /**
         * Static so it is shared by every WebView in a test; each test that uses it clears it
         * first.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps ShadowWebView's last script and callback working for code that
            // reads them.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Builds a GPS fix holding only latitude and longitude.
     */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    /** The app, started on a device that is already at a position. */
    public static class PlacedApp extends MyApplication {
        @Override
        public void onCreate() {
            // The position is simulated before super.onCreate, so the app has a position from the
            // moment it starts.
            shadowOf((LocationManager) getSystemService(LOCATION_SERVICE)).simulateLocation(fix(30.25, 120.125));
            super.onCreate();
        }
    }

    @Test
    @Config(application = PlacedApp.class, shadows = ShadowScriptsWebView.class)
    public void aFinishedPageIsToldThePositionTheAppStartedAt() {
        ShadowScriptsWebView.scripts.clear();
        load(page(API.getRoot("/h5/live/list.jhtml")));
        // addDistance comes before getShareData, latitude first; both values have exact binary
        // forms, so their printed text is exactly 30.25 and 120.125.
        assertEquals(Arrays.asList("addDistance(30.25,120.125)", "getShareData()"), ShadowScriptsWebView.scripts);
    }

    @Test
    @Config(shadows = ShadowScriptsWebView.class)
    public void withoutAPositionNoPageIsToldOneUntilAFixComes() {
        ShadowScriptsWebView.scripts.clear();
        BaseWebActivity p = page(API.getRoot("/h5/live/list.jhtml"));
        // Without a position the first load sends only getShareData().
        load(p);
        assertEquals(Collections.singletonList("getShareData()"), ShadowScriptsWebView.scripts);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(-33.5, 151.75));
        // The new fix is handled on the main looper, so it must be run before the next load.
        shadowOf(getMainLooper()).idle();
        load(p);
        // The second load adds addDistance and a second getShareData, so index 1 is the distance
        // script; negative coordinates keep their signs.
        assertEquals("addDistance(-33.5,151.75)", ShadowScriptsWebView.scripts.get(1));
    }

    @Test
    public void alipayUnpaidToastsFailurePaidOpensTheReturnPageAndClosesThePayPage() {
        final BaseWebActivity p = page(API.getRoot(API.H5_PAY_URL));
        String ret = API.getRoot("/h5/pay/result.jhtml?id=9");
        // Text after ';' is the return URL, and the order info runs from after '?' up to it.
        String link = "jalririo://alipay?app_id=1&biz=x;" + ret;
        // This first link has no return URL; the result status has not been set to 9000, so
        // payment fails.
        open(p, "jalririo://alipay?app_id=1&biz=x");
        // The Alipay call finishes off the main thread, so the test waits for the failure toast.
        TestBackend.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order info handed to PayTask is the link's query text, as is.
        assertEquals("app_id=1&biz=x", PayTask.getLastOrderInfo());
        assertFalse(p.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(p).getNextStartedActivity());

        // 9000 is the status this test treats as paid.
        PayTask.setResultStatus("9000");
        open(p, link);
        // On success the pay page closes, then opens a BaseWebActivity on the return URL and shows
        // the member toast.
        TestBackend.idleUntil(p::isFinishing);
        assertEquals(ret, next(p, BaseWebActivity.class).getStringExtra("url"));
        assertEquals("支付成功,您已升级为会员!", ShadowToast.getTextOfLatestToast());
    }
}
