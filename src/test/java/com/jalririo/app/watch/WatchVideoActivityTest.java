/*
 * Checks the watch screen as opened from a series link in the web shell. It covers the series
 * detail and catalogue, playback, buying a paid series and switching videos. It also covers the
 * play records sent on leaving or at a video's end, the player controls and rotation, the tabs,
 * recommendations, sharing, rewards and live gifts over the backend's WebSocket. Tests drive the
 * main looper themselves: TestBackend.idleUntil waits for backend answers, and Robolectric's
 * idleFor advances playback time. tearDown idles, destroys any open activity and only then stops
 * the backend.
 */
package com.jalririo.app.watch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalririo.app.R;
import com.jalririo.app.TestBackend;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.activity.RewardActivity;
import com.jalririo.app.network.API;
import com.jalririo.app.utils.PreferencesUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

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

import java.time.Duration;
import java.util.Map;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoActivityTest {
    static final String RECORD = "/h5/playrecord/addOrUpdate.jhtml";
    Backend b;
    ActivityController<WatchVideoActivity> c;
    WatchVideoActivity a;

    @Before
    public void setUp() {
        b = TestBackend.start();
    }

    @After
    public void tearDown() {
        shadowOf(getMainLooper()).idle();
        if (c != null) c.pause().stop().destroy();
        TestBackend.stop();
    }

    /** Opens a link as the web shell does for a logged-in member, starts the intent it fires and waits for the series. */
    static ActivityController<WatchVideoActivity> open(String member, String link) {
        PreferencesUtils.putString("id", member);
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/")).setup().get();
        // handlerUrl turns the link into an intent for WatchVideoActivity. Robolectric does not
        // launch started activities, so the test builds one from that intent itself.
        web.getWebManager().handlerUrl(web.getWebManager().getWebView(), link);
        ActivityController<WatchVideoActivity> c =
                Robolectric.buildActivity(WatchVideoActivity.class, shadowOf(web).getNextStartedActivity()).setup();
        // A set catalogue adapter is taken as the sign that the series answer has arrived.
        TestBackend.idleUntil(() -> c.get().detailFragment.listView.getAdapter() != null);
        return c;
    }

    /**
     * With play set, it also waits until the bottom bar is visible and the player is running.
     */
    void open(String member, String link, boolean play) {
        c = open(member, link);
        a = c.get();
        if (play) TestBackend.idleUntil(() -> a.viewBottom.getVisibility() == View.VISIBLE && playing());
    }

    boolean playing() {
        return a.watchPlaybackPresenter.getWatchPlayback().isPlaying();
    }

    /**
     * Builds row i straight from the adapter rather than from a laid-out child, so rows off screen
     * can be checked as well.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the latest alert dialog to carry this exact message, so an earlier dialog with
     * another message is not taken for it.
     */
    static AlertDialog dialog(String message) {
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * True when the catalogue row's title has the cff0107 colour. The tests use this to tell which
     * video is current.
     */
    boolean red(int row) {
        return ((TextView) row(a.detailFragment.listView, row).findViewById(R.id.tvTitle)).getCurrentTextColor()
                == a.getResources().getColor(R.color.cff0107);
    }

    String player(int id) {
        return ((TextView) a.playbackFragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Waits until some play record has both this state and this count, then returns the last
     * record whose count alone matches. In these tests count holds the catalogue video's id (11,
     * 12), and state is 1 when leaving with back and 2 when a video ends.
     */
    Map<String, String> record(String state, String count) {
        TestBackend.idleUntil(() -> {
            for (Map<String, String> r : b.playRecords()) if (r.get("state").equals(state) && r.get("count").equals(count)) return true;
            return false;
        });
        Map<String, String> found = null;
        for (Map<String, String> r : b.playRecords()) if (r.get("count").equals(count)) found = r;
        return found;
    }

    @Test
    public void freeSeriesLoadsDetailAndPlays() {
        open("1", "jalririo://series?id=1", true);
        ListView lv = a.detailFragment.listView;
        // Six rows: the header at 0, the videos at rows 2 to 4 and the description web view at 5.
        // Row 2, the first video, is highlighted as playing.
        assertEquals(6, lv.getAdapter().getCount());
        View head = row(lv, 0);
        assertEquals("Java入门", text(head, R.id.tvTitle));
        assertEquals("播放120次", text(head, R.id.tvPlayCount));
        assertEquals("时长30分钟", text(head, R.id.tvTime));
        assertEquals("第一课 环境搭建", text(row(lv, 2), R.id.tvTitle));
        assertEquals("第三课 循环", text(row(lv, 4), R.id.tvTitle));
        assertTrue(red(2));
        assertFalse(red(3));
        assertTrue(shadowOf((WebView) row(lv, 5).findViewById(R.id.webContent))
                .getLastLoadDataWithBaseURL().data.contains("从零开始学Java"));
        assertEquals("回放", player(R.id.tvState));
        assertEquals("3人已赏", a.tvCount.getText().toString());
    }

    @Test
    public void unpaidSeriesAsksThenPaysAndPlays() {
        open("1", "jalririo://series?id=2", false);
        // Declining and then leaving and returning neither plays nor pays, and on resume the
        // screen asks again.
        dialog("此视频消耗30学贝").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        c.pause().stop().restart().resume();
        TestBackend.idleFor(300);
        assertFalse(playing());
        assertFalse(b.paidSeries(1, 2));
        dialog("此视频消耗30学贝").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> "已购买".equals(a.tvHint.getText().toString()) && playing());
        // Member 1 ends with 70 after paying the 30 in the message. Balance is compared as a
        // floating value, hence the delta 0.
        assertEquals(70, b.member(1).balance, 0);
        assertTrue(b.paidSeries(1, 2));
    }

    @Test
    public void buyWithTooLittleBalanceOffersRecharge() {
        // Member 2 cannot cover the 30. Confirming brings up the low-balance dialog, its positive
        // button opens the recharge page in the web shell, and the balance stays 5.
        open("2", "jalririo://series?id=2", false);
        dialog("此视频消耗30学贝").dismiss();
        a.btnBuy.performClick();
        dialog("此视频消耗30学贝").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog("余额不足，请先充值").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(API.getRoot("/h5/pay/recharge.jhtml"), i.getStringExtra("url"));
        assertEquals(5, b.member(2).balance, 0);
        assertFalse(b.paidSeries(2, 2));
    }

    @Test
    public void pickingAVideoInTheCatalogSwitchesThePlayer() {
        open("1", "jalririo://series?id=1", true);
        // Row 3 is video 12. Choosing it raises that video's play count on the backend to 41 and
        // moves the highlight from row 2 to row 3.
        row(a.detailFragment.listView, 3).performClick();
        TestBackend.idleUntil(() -> b.video(12).playCount == 41 && playing());
        assertTrue(red(3));
        assertFalse(red(2));
        // Five simulated seconds of playback become time 5 in the state 1 record that back sends
        // for video 12.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.onBackPressed();
        assertEquals("5", record("1", "12").get("time"));
    }

    @Test
    public void endOfVideoStoresRecordAndPlaysTheNext() {
        open("1", "jalririo://series?id=1", true);
        // Sixty seconds is the whole of video 11 (the progress shows 00:01:00), so it ends. A
        // state 2 record with time 60 is sent and row 3 starts. A second minute does the same for
        // video 12 and moves on to row 4.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        Map<String, String> r = record("2", "11");
        assertEquals("1", r.get("videoId"));
        assertEquals("2", r.get("type"));
        assertEquals("60", r.get("time"));
        TestBackend.idleUntil(this::playing);
        assertTrue(red(3));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        record("2", "12");
        TestBackend.idleUntil(() -> playing() && red(4));
    }

    @Test
    public void backStoresAPlayRecord() {
        open("1", "jalririo://series?id=1", true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Map<String, String> r = record("1", "11");
        assertEquals("7", r.get("time"));
        assertEquals("1", r.get("videoId"));
        assertEquals("1", r.get("memberId"));
    }

    /** Made again, as on a change of the system's settings, the screen asks for the room's id as the series: it hides the loading, and back works. */
    @Test
    public void aScreenMadeAgainHidesTheLoadingAndGoesBack() {
        open("1", "jalririo://series?id=1", true);
        c.recreate();
        a = c.get();
        // A second getcontent call shows the recreated screen fetched the series again. The latest
        // dialog, the loading one, must be hidden before back is tried.
        TestBackend.idleUntil(() -> b.count("/h5/series/getcontent.jhtml") == 2 && !ShadowDialog.getLatestDialog().isShowing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playerControls() {
        open("1", "jalririo://series?id=1", true);
        View f = a.playbackFragment.getView();
        // The play button toggles: one tap pauses and the next resumes.
        f.findViewById(R.id.ivPlay).performClick();
        assertFalse(playing());
        f.findViewById(R.id.ivPlay).performClick();
        assertTrue(playing());
        SeekBar seek = f.findViewById(R.id.seekBar);
        // Progress is in milliseconds: 30000 of the 60000 shows as 00:00:30/00:01:00. setProgress
        // does not call onStopTrackingTouch, where the seek is checked to land, so the test calls
        // it by hand.
        seek.setProgress(30000);
        assertEquals("00:00:30/00:01:00", player(R.id.tvProgress));
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(30000, a.watchPlaybackPresenter.getWatchPlayback().getCurrentPosition());
        // Each tap moves the scale button on to its next label.
        assertEquals("默认", player(R.id.btnScale));
        f.findViewById(R.id.btnScale).performClick();
        assertEquals("适应", player(R.id.btnScale));
        f.findViewById(R.id.btnScale).performClick();
        assertEquals("宽度", player(R.id.btnScale));
        View detail = a.findViewById(R.id.ll_detail);
        Object player = a.watchPlaybackPresenter.getWatchPlayback();
        // The activity takes the turn itself. The same activity and player remain, the detail pane
        // is GONE in landscape and visible again in portrait, and playback goes on.
        f.findViewById(R.id.btnOri).performClick();
        turn(c, "+land");
        assertSame(a, c.get());
        assertSame(player, a.watchPlaybackPresenter.getWatchPlayback());
        assertEquals(View.GONE, detail.getVisibility());
        f.findViewById(R.id.btnOri).performClick();
        turn(c, "+port");
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertTrue(playing());
    }

    /** Applies the turn as a phone does: the new orientation, then the configuration change. */
    public static void turn(ActivityController<?> c, String orientation) {
        // The qualifiers are set first, so the configuration that configurationChange delivers
        // already carries the new orientation.
        RuntimeEnvironment.setQualifiers(orientation);
        c.configurationChange();
    }

    /**
     * Taps the button unless it is 0, then checks that only the shown pane is visible and the
     * other two are GONE.
     */
    void tab(int button, int shown) {
        if (button != 0) a.findViewById(button).performClick();
        for (int id : new int[]{R.id.contentDetail, R.id.contentComment, R.id.contentRecommand}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tabsShowTheirPaneAndActionCommentOpensOnComments() {
        // action=comment opens the screen on the comment pane without any tap.
        open("1", "jalririo://series?id=1&action=comment", false);
        tab(0, R.id.contentComment);
        tab(R.id.rb_recommand, R.id.contentRecommand);
        tab(R.id.rb_detail, R.id.contentDetail);
        tab(R.id.rb_comment, R.id.contentComment);
    }

    /** Opens an unpaid series, lets its dialog go and waits for the recommendations. */
    ListView recommendations() {
        // Series 3 is unpaid for member 1, so its purchase dialog for 8 comes first and is
        // dismissed.
        open("1", "jalririo://series?id=3", false);
        dialog("此视频消耗8学贝").dismiss();
        ListView lv = a.recommandFragment.listView;
        TestBackend.idleUntil(() -> lv.getAdapter() != null);
        return lv;
    }

    @Test
    public void recommendationsOpenFreeAndPaidSeriesAndAskForUnpaid() {
        ListView lv = recommendations();
        // Row 0 is series 1, which opens at once. Row 1 is series 2, which asks to be paid first
        // and opens without asking once paid.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("李老师", text(row(lv, 1), R.id.tvHost));
        assertEquals("播放80次", text(row(lv, 1), R.id.tvPlayCount));
        row(lv, 0).performClick();
        assertEquals("1", opened());
        row(lv, 1).performClick();
        dialog("此视频消耗30学贝").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> b.paidSeries(1, 2));
        TestBackend.idleUntil(() -> "2".equals(opened()));
        // Clearing the recorded dialogs lets the null check below prove that the bought series no
        // longer asks.
        ShadowAlertDialog.reset();
        row(lv, 1).performClick();
        assertEquals("2", opened());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Confirms the payment, then leaves the screen before the server answers. */
    void payAndLeave(String message) {
        // Runs one task at a time until the progress dialog appears, so the pay request is sent
        // but unanswered when the screen is destroyed.
        dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) shadowOf(getMainLooper()).runOneTask();
        // c becomes null so tearDown does not destroy this screen a second time.
        c.pause().stop().destroy();
        c = null;
    }

    @Test
    public void leavingBeforeAPaymentIsAnsweredKeepsIt() {
        // Three payments are left before their answer: series 2 and series 3 for member 1, both
        // checked as paid, and series 2 for member 2, checked only as the third pay request. The
        // 300 ms idles let each late answer reach the destroyed screen.
        row(recommendations(), 1).performClick();
        payAndLeave("此视频消耗30学贝");
        TestBackend.idleUntil(() -> b.paidSeries(1, 2));
        TestBackend.idleFor(300);
        open("1", "jalririo://series?id=3", false);
        payAndLeave("此视频消耗8学贝");
        TestBackend.idleUntil(() -> b.paidSeries(1, 3));
        TestBackend.idleFor(300);
        open("2", "jalririo://series?id=2", false);
        payAndLeave("此视频消耗30学贝");
        TestBackend.idleUntil(() -> b.count(API.PAY_VIDEO) == 3);
        TestBackend.idleFor(300);
    }

    String opened() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns the series id of the next started watch intent, or null when nothing was
        // started.
        return i == null ? null : ((Param) i.getSerializableExtra("param")).id;
    }

    @Test
    public void shareReleaseAndReward() {
        open("3", "jalririo://series?id=1", true);
        assertEquals("已购买", a.tvHint.getText().toString());
        // The top and bottom share buttons each open their own ShareAction, and both carry the
        // same title and series link.
        a.btnShare.performClick();
        ShareAction top = ShareAction.getLastOpened();
        a.btnBottomShare.performClick();
        assertNotSame(top, ShareAction.getLastOpened());
        for (ShareAction s : new ShareAction[]{top, ShareAction.getLastOpened()}) {
            UMWeb web = (UMWeb) s.getMedia();
            assertEquals("学馆线上课堂:王老师《Java入门》", web.getTitle());
            assertEquals("http://m.learning-site.example/h5/series/content/1.jhtml", web.getUrl());
        }
        assertEquals(View.VISIBLE, a.btnBottomRelease.getVisibility());
        // For member 3 the release button is visible, and it opens the web shell on the page for
        // adding a post about series 1.
        a.btnBottomRelease.performClick();
        assertEquals("http://m.learning-site.example/h5/teacher/dynamic/toadd.jhtml?type=1&liveSeriesId=1",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // Reward opens RewardActivity with typeId 1, the series, and type 1.
        a.findViewById(R.id.btnReward).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1L, i.getLongExtra("typeId", 0));
        assertEquals(1, i.getIntExtra("type", 0));
    }

    @Test
    public void giftForThisSeriesShowsAndOtherSeriesIsIgnored() {
        open("1", "jalririo://series?id=1", true);
        // Sending waits until the screen holds a WebSocket connection to the backend.
        TestBackend.idleUntil(() -> b.wsClients() > 0);
        String msg = "{\"type\":1,\"videoId\":%d,\"awardType\":0,\"awardCount\":%d,\"username\":\"%s\","
                + "\"userAvatar\":\"/a.png\",\"giftName\":\"鲜花\",\"giftAvatar\":\"/g.png\"}";
        // A type 1 message for video 1 with awardCount 4 sets the count text. The one for video 2
        // leaves it unchanged after 500 ms of looping. The single gift view names the first sender
        // and ends in x1.
        b.send(String.format(msg, 1, 4, "小红"));
        TestBackend.idleUntil(() -> "4人已赏".equals(a.tvCount.getText().toString()));
        b.send(String.format(msg, 2, 9, "小明"));
        TestBackend.idleFor(500);
        assertEquals("4人已赏", a.tvCount.getText().toString());
        LinearLayout gifts = a.findViewById(R.id.ll_gift_parent);
        assertEquals(1, gifts.getChildCount());
        String shown = ((TextView) gifts.getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("小红") && shown.endsWith("x1"));
    }
}
