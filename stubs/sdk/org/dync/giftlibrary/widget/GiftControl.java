// Stand-in for the gift library's controller: a small working replacement. Each gift shows as a
// TextView ("sender gift xN") in the given parent for SHOW_MILLIS, at most the given count at a
// time; the same sender's same gift adds to its shown count; the rest wait in a queue.
package org.dync.giftlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftControl {
    public static final long SHOW_MILLIS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftModel> queue = new LinkedList<GiftModel>();
    private final List<Shown> shown = new ArrayList<Shown>();
    private LinearLayout parent;
    private int max;
    private CustormAnim anim;

    public GiftControl(Context context) {
        this.context = context;
    }

    public GiftControl setGiftLayout(boolean isHide, LinearLayout parent, int max) {
        this.parent = parent;
        this.max = max;
        return this;
    }

    public GiftControl setCustormAnim(CustormAnim anim) {
        this.anim = anim;
        return this;
    }

    public void loadGift(GiftModel model) {
        for (Shown s : shown) {
            if (same(s.model, model)) {
                s.count += model.getGiftCount();
                s.bind();
                return;
            }
        }
        for (GiftModel waiting : queue) {
            if (same(waiting, model)) {
                waiting.setGiftCount(waiting.getGiftCount() + model.getGiftCount());
                return;
            }
        }
        queue.add(model);
        showNext();
    }

    private static boolean same(GiftModel a, GiftModel b) {
        return eq(a.getGiftId(), b.getGiftId()) && eq(a.getSendUserId(), b.getSendUserId());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void showNext() {
        while (shown.size() < max && !queue.isEmpty()) {
            Shown s = new Shown(queue.removeFirst());
            shown.add(s);
            parent.addView(s.view);
            if (anim != null) anim.enter(s.view);
            s.bind();
        }
    }

    private class Shown implements Runnable {
        final GiftModel model;
        final TextView view = new TextView(context);
        int count;

        Shown(GiftModel model) {
            this.model = model;
            count = model.getGiftCount();
        }

        void bind() {
            view.setText(model.getSendUserName() + " " + model.getGiftName() + " x" + count);
            handler.removeCallbacks(this);
            handler.postDelayed(this, SHOW_MILLIS);
        }

        @Override
        public void run() {
            shown.remove(this);
            parent.removeView(view);
            showNext();
        }
    }
}
