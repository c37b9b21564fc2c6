package com.jalririo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.activity.CreateLiveActivity;
import com.jalririo.app.activity.RewardActivity;
import com.jalririo.app.activity.WatchLiveActivity;
import com.jalririo.app.broadcast.BroadcastActivity;
import com.jalririo.app.network.API;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.watch.Param;
import com.jalririo.app.watch.WatchActivity;
import com.jalririo.app.watch.WatchPlaybackPresenter;
import com.jalririo.app.watch.WatchVideoActivityTest;
import com.vhall.business.Watch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Controllers of activities opened through open, so tearDown can close each; a test that
     * closes one itself removes it first so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Backend b;
    private BaseWebActivity page;

    @Before
    public void setUp() {
        b = TestBackend.start();
        // The app reads this id as the current member, so records made in these tests carry
        // memberId 1.
        PreferencesUtils.putString("id", "1");
    }

    @After
    public void tearDown() {
        // Every still-open screen is closed before the backend is stopped.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        TestBackend.stop();
    }

    private <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup drives create, start, post-create, resume and visible, so the returned activity is
        // fully shown.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        return c.get();
    }

    private Intent link(String url) {
        // A fresh web page is built for each link and kept in page, so later checks such as its
        // reload count refer to it; it is not added to opened.
        page = Robolectric.buildActivity(BaseWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BaseWebActivity.class).putExtra("url", API.getRoot("/h5/live/index.jhtml"))).setup().get();
        page.getWebManager().handlerUrl(page.getWebManager().getWebView(), url);
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        TestBackend.idleUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Looks only at the object's own class, not its superclasses, and turns a failed lookup into a
     * test failure.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Watch player(WatchActivity a) {
        // The presenter is taken from WatchActivity's private field to reach the Vhall player it
        // created.
        return ((WatchPlaybackPresenter) field(a, "watchPlaybackPresenter")).getWatchPlayback();
    }

    private static boolean playing(WatchActivity a) {
        // A null player means playback has not begun and counts as not playing.
        return player(a) != null && player(a).isPlaying();
    }

    private WatchActivity watch(String url) {
        Intent i = link(url);
        assertEquals(WatchActivity.class.getName(), i.getComponent().getClassName());
        // Both the status=1 and the status=3 links must yield a Param of type 1.
        assertEquals(1, ((Param) i.getSerializableExtra("param")).type);
        return open(WatchActivity.class, i);
    }

    private static AlertDialog dialog(final String message) {
        // Polls until the newest alert carries exactly this message, so an earlier dialog with
        // other text is never picked.
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void liveOpensWithDetailCountAndPlays() {
        final WatchActivity a = watch("jalririo://live?id=100&status=1");
        // Both the asynchronous count request and the player start must complete before the detail
        // is checked.
        TestBackend.idleUntil(() -> text(a, R.id.tvMemberCount).length() > 0 && playing(a));
        assertEquals("春季公开课", text(a, R.id.tvName));
        assertEquals("2024-03-10 19:00", text(a, R.id.tvDate));
        assertEquals("免费直播答疑", text(a, R.id.tvContent));
        assertEquals("讲师:王老师", text(a, R.id.tvUsername));
        // The backend's count of 12 appears after the label text.
        assertEquals("观看12", text(a, R.id.tvMemberCount));
        assertEquals("直播", text(a, R.id.tvState));
        // The detail request must carry the link's id as liveId.
        assertEquals("100", b.lastParams("/h5/live/getcontent.jhtml").get("liveId"));
        a.findViewById(R.id.btnOri).performClick();
        // Turning to landscape must keep the same activity instance in its controller and hide the
        // detail area.
        WatchVideoActivityTest.turn(opened.get(0), "+land");
        assertSame(a, opened.get(0).get());
        assertEquals(View.GONE, a.findViewById(R.id.contentDetail).getVisibility());
    }

    @Test
    public void backFromAReplayStoresAPlayRecord() {
        final WatchActivity a = watch("jalririo://live?id=100&status=3");
        TestBackend.idleUntil(() -> playing(a));
        assertEquals("回放", text(a, R.id.tvState));
        // Five seconds of main-looper time pass before back, and the record's time field is
        // expected to be 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        TestBackend.idleUntil(() -> !b.playRecords().isEmpty());
        Map<String, String> r = b.playRecords().get(0);
        // The record names video 101 rather than the link's id 100; state and type are 1, and
        // memberId comes from setUp.
        assertEquals("101", r.get("videoId"));
        assertEquals("1", r.get("type"));
        assertEquals("1", r.get("state"));
        assertEquals("1", r.get("memberId"));
        assertEquals("5", r.get("time"));
    }

    @Test
    public void pricedLiveIsPaidForThenPlays() {
        final WatchActivity a = watch("jalririo://live?id=200&status=3");
        // Declining the price dialog must neither pay nor start playback.
        dialog("此视频消耗20学贝").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cycling the activity through stop, restart and resume makes it ask again, so the same
        // price dialog reappears.
        opened.get(0).pause().stop().restart().resume();
        TestBackend.idleFor(300);
        assertFalse(playing(a));
        assertFalse(b.paidVideo(1, 201));
        dialog("此视频消耗20学贝").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> playing(a));
        // Member 1 starts with 100 and the price is 20, leaving 80.
        assertEquals(80, b.member(1).balance, 0);
        assertTrue(b.paidVideo(1, 201));
    }

    @Test
    public void leavingBeforeALiveIsPaidForKeepsThePayment() {
        watch("jalririo://live?id=200&status=3");
        dialog("此视频消耗20学贝").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) shadowOf(Looper.getMainLooper()).runOneTask();
        // Removed from opened so tearDown does not destroy it a second time.
        opened.remove(0).pause().stop().destroy();
        // The backend must still record the payment after the screen is gone; the extra idle lets
        // any late callback run against the destroyed screen.
        TestBackend.idleUntil(() -> b.paidVideo(1, 201));
        TestBackend.idleFor(300);
    }

    @Test
    public void pricedLiveWithTooLittleBalanceOffersRecharge() {
        // Member 2 holds 5, below the price of 20.
        PreferencesUtils.putString("id", "2");
        final WatchActivity a = watch("jalririo://live?id=200&status=3");
        dialog("此视频消耗20学贝").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("余额不足，请先充值").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), i.getComponent().getClassName());
        // Recharge opens the backend's recharge page in a web screen.
        assertEquals(b.url() + "/h5/pay/recharge.jhtml", i.getStringExtra("url"));
        assertFalse(playing(a));
        // The balance stays at 5 and nothing plays.
        assertEquals(5, b.member(2).balance, 0);
    }

    @Test
    public void watchLiveStartsRewardsAndShowsGifts() throws Exception {
        // Without a liveId extra, start must only toast and reward must open no screen.
        WatchLiveActivity none = open(WatchLiveActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class));
        TestBackend.idleFor(100);
        none.findViewById(R.id.btnStart).performClick();
        assertEquals("no avaliable", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        none.findViewById(R.id.btnReward).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        final WatchLiveActivity a = open(WatchLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("liveId", "100"));
        // Waits until the backend sees two WebSocket clients before starting playback.
        TestBackend.idleUntil(() -> b.wsClients() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnStart).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(((Watch) field(a, "watchLive")).isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnReward).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), i.getComponent().getClassName());
        // The reward screen gets the live id as typeId and type 2.
        assertEquals(100L, i.getLongExtra("typeId", 0));
        assertEquals(2, i.getIntExtra("type", 0));

        // Two gift messages of type 2 for video 100 are pushed over the socket; each adds one row,
        // and the count label shows 2.
        b.send("{\"type\":2,\"videoId\":100,\"awardType\":0,\"awardCount\":1,\"username\":\"小明\",\"giftName\":\"鲜花\"}");
        b.send("{\"type\":2,\"videoId\":100,\"awardType\":1,\"awardCount\":2,\"username\":\"小红\",\"giftName\":\"8学贝\"}");
        final ViewGroup gifts = (ViewGroup) a.findViewById(R.id.ll_gift_parent);
        TestBackend.idleUntil(() -> gifts.getChildCount() == 2);
        assertEquals("2人已赏", text(a, R.id.tvCount));
        assertTrue(((TextView) gifts.getChildAt(1)).getText().toString().contains("8学贝"));
        // Destroying the screen must also stop the Vhall player.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        assertFalse(((Watch) field(a, "watchLive")).isPlaying());
    }

    @Test
    public void createLiveSendsSubjectAndRefreshesThePage() {
        Intent i = link("jalririo://createlive");
        assertEquals(CreateLiveActivity.class.getName(), i.getComponent().getClassName());
        CreateLiveActivity a = open(CreateLiveActivity.class, i);
        // An empty subject must neither finish the screen nor reach the create endpoint.
        a.findViewById(R.id.btnSubmit).performClick();
        TestBackend.idleFor(200);
        assertFalse(a.isFinishing());
        assertEquals(0, b.count(API.CREATE_LIVE));
        ((EditText) a.findViewById(R.id.etSubject)).setText("周末答疑");
        a.findViewById(R.id.btnSubmit).performClick();
        // The reload count is read before the valid submit so exactly one more reload can be
        // checked afterwards.
        final int reloads = shadowOf(page.getWebManager().getWebView()).getReloadInvocations();
        TestBackend.idleUntil(a::isFinishing);
        assertEquals(reloads + 1, shadowOf(page.getWebManager().getWebView()).getReloadInvocations());
        // The new live is at index 2 of the backend's lives and belongs to member 1 from setUp.
        Backend.Live live = b.lives().get(2);
        assertEquals("周末答疑", live.subject);
        assertEquals(1, live.memberId);
    }

    @Test
    public void continueLiveGetsTokenAndBroadcasts() {
        // This page is opened without a session cookie: the token request is made, but no
        // broadcast screen starts.
        BaseWebActivity signedOut = open(BaseWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BaseWebActivity.class).putExtra("url", API.getRoot("/h5/live/index.jhtml")));
        signedOut.getWebManager().handlerUrl(signedOut.getWebManager().getWebView(), "jalririo://continuelive?id=100");
        TestBackend.idleUntil(() -> b.count(API.VHALL_GET_TOKEN) == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(signedOut).getNextStartedActivity());
        PreferencesUtils.putString(PreferencesUtils.KEY_COOKIE, "JSESSIONID=s1");
        Intent i = link("jalririo://continuelive?id=100");
        assertEquals(BroadcastActivity.class.getName(), i.getComponent().getClassName());
        Param p = (Param) i.getSerializableExtra("param");
        assertEquals("100", p.id);
        // The Param carries the token the backend issued last.
        assertEquals(b.lastToken(), p.token);
        assertNotNull(p.token);
        BroadcastActivity a = open(BroadcastActivity.class, i);
        // The broadcast button is enabled only once the screen is ready, so the test waits for it.
        TestBackend.idleUntil(() -> a.findViewById(R.id.btnBroadcast).isEnabled());
        assertEquals("未直播", text(a, R.id.tvState));
        // Each click toggles between broadcasting and stopped, and the state label and button text
        // follow.
        a.findViewById(R.id.btnBroadcast).performClick();
        assertEquals("直播中", text(a, R.id.tvState));
        assertEquals("结束直播", text(a, R.id.btnBroadcast));
        a.findViewById(R.id.btnBroadcast).performClick();
        assertEquals("未直播", text(a, R.id.tvState));
    }
}
