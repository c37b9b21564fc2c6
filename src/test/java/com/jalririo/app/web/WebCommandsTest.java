package com.jalririo.app.web;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jalririo.app.R;
import com.jalririo.app.TestBackend;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.network.API;
import com.jalririo.app.utils.PreferencesUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN;
import static com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebCommandsTest {
    private BaseWebActivity page;
    private WebView web;

    @Before
    public void setUp() {
        TestBackend.start();
        // Member 1 is also the backend member the avatar test reads, so the page and the backend
        // agree on who is signed in.
        PreferencesUtils.putString("id", "1");
        // The page reads the task's activity count; WebShellTest's back test shows that a count of
        // 1 keeps the last page open, so 2 lets this page act as one above the root.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // setup() runs create, start and resume, so the WebView exists with its clients attached
        // before any test calls open.
        page = Robolectric.buildActivity(BaseWebActivity.class, new Intent(app, BaseWebActivity.class)
                .putExtra("url", API.getRoot("/h5/member/index.jhtml"))).setup().get();
        web = page.findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        // Platform ids set by signedIn would otherwise carry into the next test.
        UMShareAPI.setPlatformInfo(null);
        TestBackend.stop();
    }

    /**
     * Calls the client as a WebView does when a page navigates, so the activity's handling of the
     * custom scheme runs without any network load.
     */
    private void open(String link) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /**
     * O1 and U1 are the ids the login tests expect to find in the bind URLs and in the callback
     * script.
     */
    private static void signedIn() {
        Map<String, String> ids = new HashMap<String, String>();
        ids.put("openid", "O1");
        ids.put("unionid", "U1");
        UMShareAPI.setPlatformInfo(ids);
    }

    /**
     * Form-encodes a parameter so reserved characters survive as one value; for example "内容&说明"
     * would otherwise split at '&', and the test expects it back decoded.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * All four fields are compared as one list, so a failure shows every mismatch at once.
     */
    private static void assertWeb(UMWeb w, String url, String title, String text, String icon) {
        assertEquals(Arrays.asList(url, title, text, icon), Arrays.asList(w.getUrl(), w.getTitle(), w.getDescription(), w.getThumb().getUrl()));
    }

    @Test
    public void shareOpensTheBoardWithThePageData() {
        open("jalririo://share");
        // The share command does not carry data itself; the page is asked for it through
        // getShareData().
        assertEquals("getShareData()", shadowOf(web).getLastEvaluatedJavascript());
        // The answer is given the way evaluateJavascript reports a string result: the JSON is
        // wrapped in quotes with inner quotes escaped, so the page must unquote it before parsing.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"{\\\"url\\\":\\\"http://s/c/1\\\",\\\"title\\\":\\\"课程\\\",\\\"content\\\":\\\"好课\\\",\\\"img\\\":\\\"http://s/1.png\\\"}\"");
        ShareAction action = ShareAction.getLastOpened();
        assertWeb((UMWeb) action.getMedia(), "http://s/c/1", "课程", "好课", "http://s/1.png");
        // Only WeChat friends and moments are offered, in that order.
        assertArrayEquals(new Object[]{WEIXIN, WEIXIN_CIRCLE}, action.getDisplayList());
    }

    @Test
    public void shareContentSharesTheDecodedLinkToFriendsAndTheImageToMoments() throws Exception {
        // type=img makes the two targets get different media: friends get a web link built from
        // target, title, content and icon, while moments get the image named by url.
        open("jalririo://sharecontent?type=img&title=" + enc("标题 一") + "&content=" + enc("内容&说明") + "&icon="
                + enc("http://s/i.png?a=1") + "&url=" + enc("http://s/big.png") + "&target=" + enc("http://s/p?id=1&x=2"));
        ShareAction action = ShareAction.getLastOpened();
        // choose simulates picking a platform on the open board; the media and platform are then
        // read from the action.
        action.choose(WEIXIN);
        assertWeb((UMWeb) action.getShareContent().mMedia, "http://s/p?id=1&x=2", "标题 一", "内容&说明", "http://s/i.png?a=1");
        assertEquals(WEIXIN, action.getPlatform());
        action.choose(WEIXIN_CIRCLE);
        assertEquals("http://s/big.png", ((UMImage) action.getShareContent().mMedia).getUrl());
        assertEquals(WEIXIN_CIRCLE, action.getPlatform());
    }

    @Test
    public void threePartyLoginOpensTheBindPageWithTheIds() {
        signedIn();
        // From WeChat, the bind page loads in the same WebView with unionId, type=1 and openid.
        open("jalririo://threepartylogin?from=wechat");
        String bind = API.getRoot("/h5/login/band/mobile.jhtml");
        assertEquals(bind + "?unionId=U1&type=1&openid=O1", shadowOf(web).getLastLoadedUrl());
        // From QQ, the bind page opens in a new BaseWebActivity instead, with qqopenId and type=2
        // and no union id.
        open("jalririo://threepartylogin?from=qq");
        Intent qq = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), qq.getComponent().getClassName());
        assertEquals(bind + "?qqopenId=O1&type=2", qq.getStringExtra("url"));

        // With no platform ids the QQ branch must show the failure toast and start nothing.
        UMShareAPI.setPlatformInfo(null);
        open("jalririo://threepartylogin?from=qq");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void getOpenIdHandsTheIdsToThePage() {
        signedIn();
        open("jalririo://getopenid");
        // Both ids are passed as quoted string arguments, openid first.
        assertEquals("getOpenIdCallback('O1','U1')", shadowOf(web).getLastEvaluatedJavascript());
        // A dialog shown while fetching the ids must be dismissed once the callback runs.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        // A one-element holder is needed because the lambda can only capture an effectively final
        // local.
        final Uri[][] got = new Uri[1][];
        // No chooser parameters are passed; the page must still start its own image picker.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        pick(picked);
        // The picked Uri reaches the page's callback unchanged, as a one-element array.
        assertArrayEquals(new Uri[]{picked}, got[0]);
        // The callback is cleared from GloableModel after use, so a later pick cannot answer a
        // chooser that already received its result.
        assertNull(GloableModel.getInstance().getFilePathCallback());
        // Picking for a file input must not upload anything.
        assertEquals(0, TestBackend.backend.count(API.UPLOAD_AVATAR));
    }

    @Test
    public void uploadAvatarSendsThePickedImageToTheBackend() {
        String before = TestBackend.backend.member(1).image;
        // Seven bytes beginning with the PNG signature; the test expects these exact bytes at the
        // backend, so the app must send the file content unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // Lets the content resolver open the picked Uri, which the upload reads from.
        shadowOf(page.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        open("jalririo://uploadavatar");
        pick(picked);
        // The upload finishes off the main thread; the single WebView reload marks its completion.
        TestBackend.idleUntil(() -> shadowOf(web).getReloadInvocations() == 1);
        assertArrayEquals(png, TestBackend.backend.avatar(1));
        // The backend gives the member a new image path on each upload, so an unchanged path would
        // mean no upload reached it.
        assertNotEquals(before, TestBackend.backend.member(1).image);
    }

    /**
     * Takes the activity the page started for a result, checks it is an ACTION_GET_CONTENT picker,
     * and delivers RESULT_OK with the image as data; if the page started no picker, the field
     * access fails.
     */
    private void pick(Uri image) {
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
    }
}
