/*
 * Robolectric tests of the reward screen against the fake backend. Opening it for a member shows a
 * grid of six gifts and that member's balance; the tests reward a gift, reward a typed amount,
 * reject an empty or eleven-digit amount, and offer recharge when the balance is too low. A gift
 * reward is also checked on a separate WebSocket client, which must receive the broadcast message
 * with the gift's details.
 */
package com.jalririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.activity.RewardActivity;
import com.jalririo.app.utils.PreferencesUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    private RewardActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Sets the current member, opens the screen for type 1 and typeId 1, and waits until all six
     * gift cells are laid out, since the gift list loads asynchronously.
     */
    private RecyclerView open(String member) {
        PreferencesUtils.putString("id", member);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RewardActivity.class);
        intent.putExtra("typeId", 1L).putExtra("type", 1);
        activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycleView);
        TestBackend.idleUntil(() -> grid.getChildCount() == 6);
        return grid;
    }

    private TextView text(android.view.View v, int id) {
        return (TextView) v.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper lets the click's dialog or toast appear before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void confirm(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest alert shows exactly this message, then accepts it.
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsGiftGridAndBalance() {
        RecyclerView grid = open("1");
        // Three columns, so the six cells fill two rows and cell 5 ends the second one.
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("鲜花", text(grid.getChildAt(0), R.id.tvName).getText().toString());
        assertEquals("50学贝", text(grid.getChildAt(5), R.id.tvPrice).getText().toString());
        String balance = ((TextView) activity.findViewById(R.id.tvYe)).getText().toString();
        assertTrue(balance, balance.endsWith("学贝"));
        // The balance text is a number followed by the unit; member 1 holds 100.
        assertEquals(100, Double.parseDouble(balance.replace("学贝", "")), 0);
    }

    @Test
    public void rewardsAGiftAndBroadcastsIt() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        // A separate client on the backend's socket stores every message so the broadcast can be
        // checked after the reward.
        WebSocketClient ws = new WebSocketClient(new URI(TestBackend.backend.wsUrl())) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { got.add(m); }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        // Connected before the screen opens so the broadcast cannot be missed.
        assertTrue(ws.connectBlocking(5, TimeUnit.SECONDS));
        RecyclerView grid = open("1");
        // Rewarding with no gift selected shows no confirm dialog.
        click(R.id.btnRewared);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Cell 3 is selected; confirming one of it takes member 1 from 100 to 90.
        grid.getChildAt(3).performClick();
        click(R.id.btnRewared);
        confirm("是否打赏1个蛋糕?");
        TestBackend.idleUntil(() -> activity.isFinishing());
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(90, TestBackend.backend.member(1).balance, 0);
        long end = System.currentTimeMillis() + 5000;
        while (got.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        // Gson reads numbers in an untyped map as Double, hence the expected 1.0, 0.0 and 4.0.
        Map<?, ?> msg = new com.google.gson.Gson().fromJson(got.get(0), Map.class);
        assertEquals(1.0, msg.get("type"));
        assertEquals(1.0, msg.get("videoId"));
        assertEquals(0.0, msg.get("awardType"));
        assertEquals(4.0, msg.get("awardCount"));
        assertEquals("蛋糕", msg.get("giftName"));
        assertEquals("小明", msg.get("username"));
        ws.closeBlocking();
    }

    @Test
    public void rewardsAnAmountAndRefusesAnEmptyOne() {
        open("1");
        EditText et = (EditText) activity.findViewById(R.id.etMoney);
        // The amount input is hidden until the other-amount button swaps it in for the gift grid.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.viewInput).getVisibility());
        click(R.id.btnOther);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.viewInput).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.viewGift).getVisibility());
        // An empty amount only shows a toast; no dialog and no request follow.
        click(R.id.btnRewared2);
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TestBackend.idleFor(200);
        assertEquals(0, TestBackend.backend.count("/h5/awardmoney/awardmoney.jhtml"));
        ShadowToast.reset();
        // An eleven-digit amount is refused with the same toast as an empty one.
        et.setText("99999999999");
        click(R.id.btnRewared2);
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        et.setText("7");
        click(R.id.btnRewared2);
        confirm("是否打赏7个学贝?");
        TestBackend.idleUntil(() -> activity.isFinishing());
        // An amount reward is sent with state 2, and 7 is taken from 100, leaving 93.
        assertEquals("2", TestBackend.backend.lastParams("/h5/awardmoney/awardmoney.jhtml").get("state"));
        assertEquals(93, TestBackend.backend.member(1).balance, 0);
    }

    @Test
    public void balanceTooLowOffersRecharge() {
        RecyclerView grid = open("2");
        // Cell 4 costs more than member 2's balance of 5, so after confirming the screen stays
        // open, the balance is untouched and a recharge prompt appears.
        grid.getChildAt(4).performClick();
        click(R.id.btnRewared);
        confirm("是否打赏1个奖杯?");
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "余额不足，是否充值?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(activity.isFinishing());
        assertEquals(5, TestBackend.backend.member(2).balance, 0);
        confirm("余额不足，是否充值?");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        // Accepting the prompt opens the backend's recharge page in a web screen.
        assertEquals(TestBackend.backend.url() + "/h5/pay/recharge.jhtml", next.getStringExtra("url"));
    }
}
