/*
 * Checks the comment pane of the watch screen against the test backend. The list puts replies
 * right under their comment, and an empty list shows the no-comment text. Praise updates at once
 * and on the server, and comments and replies go through InputActivity and reload the list. Each
 * test opens the screen through WatchVideoActivityTest.open with action=comment and waits until
 * the fragment's adapter is set. tearDown runs what is due and destroys the activity before
 * stopping the backend.
 */
package com.jalririo.app.watch;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalririo.app.R;
import com.jalririo.app.TestBackend;
import com.jalririo.app.activity.InputActivity;
import com.jalririo.app.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static com.jalririo.app.watch.WatchVideoActivityTest.row;
import static com.jalririo.app.watch.WatchVideoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Path of the add-comment request, used to count calls and to read the last parameters sent.
     */
    static final String ADD = "/h5/series/comment/add.jhtml";
    Backend b;
    ActivityController<WatchVideoActivity> c;
    CommentFragment f;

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

    /**
     * Opens the series as the given member on the comment pane and returns its list once an
     * adapter is set. It also fills c and f for the test.
     */
    ListView list(String member, String series) {
        c = WatchVideoActivityTest.open(member, "jalririo://series?id=" + series + "&action=comment");
        f = c.get().commentFragment;
        TestBackend.idleUntil(() -> f.listView.getAdapter() != null);
        return f.listView;
    }

    /** Taps the view, sends the text through the InputActivity it opens. */
    void input(View tap, String text) {
        tap.performClick();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), i.getComponent().getClassName());
        // Both the comment button and a reply tap pass type 1 to InputActivity.
        assertEquals(1, i.getIntExtra("type", 0));
        InputActivity in = Robolectric.buildActivity(InputActivity.class, i).setup().get();
        ((EditText) in.findViewById(R.id.etContent)).setText(text);
        in.findViewById(R.id.btnSend).performClick();
        assertTrue(in.isFinishing());
    }

    @Test
    public void listShowsCommentsWithRepliesUnderThem() {
        ListView lv = list("1", "1");
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("期待下一课", text(row(lv, 0), R.id.tvContent));
        View first = row(lv, 1);
        assertEquals("讲得很清楚", text(first, R.id.tvContent));
        assertEquals("小红", text(first, R.id.tvName));
        assertEquals("注册用户", text(first, R.id.tvType));
        assertEquals("2", text(first, R.id.tvZan));
        assertEquals("谢谢支持", text(row(lv, 2), R.id.tvContent));
        assertEquals("王老师", text(row(lv, 2), R.id.tvName));
        assertEquals(View.INVISIBLE, f.tvNoComment.getVisibility());
    }

    @Test
    public void noCommentTextWhenEmpty() {
        ListView lv = list("1", "2");
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, f.tvNoComment.getVisibility());
    }

    @Test
    public void praiseRaisesTheCountAtOnceAndOnTheBackend() {
        View first = row(list("1", "1"), 1);
        first.findViewById(R.id.tvZan).performClick();
        assertEquals("3", text(first, R.id.tvZan));
        TestBackend.idleUntil(() -> b.comments(1).get(0).praiseCount == 3);
    }

    @Test
    public void sendingPostsACommentAndReloadsTheList() {
        list("3", "1");
        // An empty text posts nothing: after 300 ms of looping the backend has seen no add
        // request.
        input(f.btnInput, "");
        TestBackend.idleFor(300);
        assertEquals(0, b.count(ADD));
        input(f.btnInput, "好课");
        TestBackend.idleUntil(() -> f.listView.getAdapter().getCount() == 4);
        View top = row(f.listView, 0);
        assertEquals("好课", text(top, R.id.tvContent));
        assertEquals("终身会员", text(top, R.id.tvType));
        // A top-level comment goes out with parentId 0, and the new first row carries member 3's
        // type label.
        assertEquals("0", b.lastParams(ADD).get("parentId"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // With the stored member id switched to 99, the next post is refused, and the test waits
        // for the error text to appear as a toast.
        PreferencesUtils.putString("id", "99");
        input(f.btnInput, "再来");
        TestBackend.idleUntil(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replyGoesUnderItsComment() {
        ListView lv = list("1", "1");
        input(row(lv, 1).findViewById(R.id.tvReply), "同意");
        TestBackend.idleUntil(() -> f.listView.getAdapter().getCount() == 4);
        List<Backend.Comment> all = b.comments(1);
        // The reply is stored with the id of the tapped comment, here 1, and listed after that
        // comment's earlier reply, so the new text lands at row 3.
        assertEquals(1, all.get(all.size() - 1).parentId);
        assertEquals("讲得很清楚", text(row(f.listView, 1), R.id.tvContent));
        assertEquals("谢谢支持", text(row(f.listView, 2), R.id.tvContent));
        assertEquals("同意", text(row(f.listView, 3), R.id.tvContent));
    }
}
