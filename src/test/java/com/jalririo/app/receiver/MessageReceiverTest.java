/*
 * Checks how the push receiver handles broadcasts in the push library's format. A text message
 * reloads the home page's WebView. A click whose custom content is present and whose action type
 * is 0 marks the news read on the backend and opens its link, going to the login page first when
 * the link asks for login. Each test starts the backend before the app is used and stops it after,
 * which also drops the singleton that holds the push token.
 */
package com.jalririo.app.receiver;

import android.app.Application;
import android.content.Intent;

import com.jalririo.app.TestBackend;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.network.API;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.watch.Param;
import com.jalririo.app.watch.WatchVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.tencent.android.tpush.XGPushBaseReceiver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Broadcasts the intent the push library would deliver, then idles the main looper so the
     * receiver and anything it posts run before the caller checks.
     */
    private void push(String type, String custom, int actionType) {
        app.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_CUSTOM_CONTENT, custom).putExtra(EXTRA_ACTION_TYPE, actionType));
        shadowOf(getMainLooper()).idle();
    }

    private static String news(String url) {
        return "{\"url\":\"" + url + "\",\"newsType\":2,\"newsId\":7}";
    }

    @Test
    public void tokenIsRegisteredAtStartAndATextMessageReloadsTheHomePage() {
        assertNotNull(GloableModel.getInstance().getPushToken());
        BaseWebActivity home = Robolectric.buildActivity(BaseWebActivity.class).setup().get();
        int reloads = shadowOf(home.getWebManager().getWebView()).getReloadInvocations();
        push(TYPE_TEXT, null, 0);
        assertEquals(reloads + 1, shadowOf(home.getWebManager().getWebView()).getReloadInvocations());
    }

    @Test
    public void clickMarksTheNewsReadAndOpensTheSeries() {
        PreferencesUtils.putString("id", "1");
        push(TYPE_CLICKED, news("jalririo://series?id=1"), 0);
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("1", ((Param) watch.getSerializableExtra("param")).id);
        // The expected read entry 1:2:7 pairs the stored member id 1 with the newsType 2 and
        // newsId 7 of the content.
        TestBackend.idleUntil(() -> TestBackend.backend.readNews().contains("1:2:7"));
    }

    @Test
    public void clickNeedingLoginOpensTheLoginPageFirst() {
        String link = "jalririo://series?id=1&login=true";
        push(TYPE_CLICKED, news(link), 0);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(API.getRoot(API.LOGIN), login.getStringExtra("url"));
        assertEquals(link, login.getStringExtra("eventUrl"));
        // Only the login page is started. The series link travels along as eventUrl instead of
        // being opened at once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clickWithoutContentOrOfAnotherActionTypeDoesNothing() {
        PreferencesUtils.putString("id", "1");
        push(TYPE_CLICKED, null, 0);
        push(TYPE_CLICKED, news("jalririo://series?id=1"), 1);
        // There is nothing to wait for, so the looper runs for 300 ms to give any request its
        // chance before the test checks that nothing opened and no read was posted.
        TestBackend.idleFor(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, TestBackend.backend.count(API.MSG_CHANGE_READED));
    }
}
